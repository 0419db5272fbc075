/*
 * Loads every floor and its tables off the UI thread and hands them to SelectTableActivity one
 * floor at a time. doInBackground gets the floor list from OrderService, refetching when no cache
 * exists or a refresh flag is set. For each floor it takes tables from the cache or from TableDao,
 * then publishes a map with keys floor, tables, inc and needClearFloors. onProgressUpdate builds
 * each floor's layout on the UI thread as it arrives. onPostExecute trims flipper views, restores
 * the saved floor and updates the refresh flags.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Floor;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ServerConfig;
import cn.braretra.tcp.TcpClient;
import cn.braretra.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadFloorsTask extends AsyncTask<Void, Map<String, Object>, Boolean> {
	final SelectTableActivity activity;

	LoadFloorsTask(SelectTableActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	protected Boolean loadFloors(Void... params) {
		try {
			List<Floor> floors;
			// Floors are refetched when the cache is empty or when either refresh flag is set.
			// refreshStarted is cleared only in onLoadFinished, after a successful load.
			if (!OrderService.hasCachedFloors() || activity.refreshRequested
					|| activity.refreshStarted) {
				OrderService.refreshFloors();
				floors = OrderService.getFloors();
				Logger.logInfo("ClientSelectTable", "floor data from network");

			} else {
				floors = OrderService.getFloors();
				Logger.logInfo("ClientSelectTable", "use cached floor...");
			}
			int floorNum = floors.size();
			// Integer share of 1000 per floor, for example 3 floors give 333; no floors give 0.
			int inc = floorNum == 0 ? 0 : 1000 / floorNum;
			for (Floor floor : floors) {
				Map<String, Object> floorData = new HashMap<String, Object>();
				floorData.put("floor", floor);
				floorData.put("inc", inc);

				if (OrderService.hasCachedTables(floor.id)) {
					List tables;
					Logger.logInfo("ClientSelectTable", "tables in cache");
					tables = OrderService.getCachedTables(floor.id);
					floorData.put("tables", tables);
				} else {
					Logger.logInfo("ClientSelectTable", "tables in network");

					// Before a network table fetch, the server config comes from AppSettings and
					// is loaded from the application context when none is set, and the host is
					// checked for reachability. An unreachable server ends the whole load with
					// false: floors already published stay built, and later floors are skipped.
					ServerConfig server = AppSettings.currentServer;
					if (server == null)
						server = AppSettings.loadServerConfig(activity
								.getApplicationContext());
					if (!TcpClient.isReachable(server.host,
							Integer.valueOf(server.port))) {
						Logger.logInfo("ClientSelectTable", "can not connect");
						return false;
					}
					List tables = TableDao
							.listTableStatus(floor.id);
					floorData.put("tables", tables);
				}

				// needClearFloors is always true here, so every published floor reaches
				// buildFloorLayout.
				floorData.put("needClearFloors", true);
				publishProgress(floorData);
			}

			return true;

		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Runs on the UI thread. Whatever the result, it stamps the refresh time, sets
	 * refreshRequested and turns useCache on. Only on success are extra views trimmed, the saved
	 * floor index reselected and the label refreshed.
	 */
	protected void onLoadFinished(Boolean result) {
		activity.lastRefreshTime = System.currentTimeMillis();
		activity.refreshRequested = true;
		if (result) {
			activity.trimFlipperViews();
			activity.floorFlipper.setDisplayedChild(activity.savedFloorIndex);
			activity.refreshFloorLabel();

			if (activity.refreshStarted) {
				activity.refreshStarted = false;
			}
			activity.refreshRequested = true;
			activity.lastRefreshTime = System.currentTimeMillis();

		}
		activity.useCache = true;

	}

	@SuppressWarnings("unchecked")
	protected void onFloorPublished(Map<String, Object>... data) {
		Logger.logDebug("ClientSelectTable", "clear floor");
		activity.lastRefreshTime = System.currentTimeMillis();
		activity.refreshRequested = true;
		if ((Boolean) data[0].get("needClearFloors")) {
			Logger.logDebug("ClientSelectTable", "clear floor");
			activity.buildFloorLayout(
					(Floor) data[0].get("floor"),
					(List) data[0].get("tables")
					);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadFloors(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoadFinished(result);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Map<String, Object>... values) {
		onFloorPublished(values);
	}
}
