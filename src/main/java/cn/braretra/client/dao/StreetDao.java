/*
 * Reads every row of table_streetlist through the KitchenPrinter query channel and turns each into
 * a Street with its ID, city, coordinates, state, street and zip code; a blank reply throws
 * ServiceException.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Street;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class StreetDao {
    public static List listStreets() throws ServiceException {
        String streets = KitchenPrinter.getInstance().query("select * from table_streetlist", "");
        if (TextUtil.isBlank(streets)) {
            throw new ServiceException("no data");
        }
        QueryResult qr = new QueryResult(streets);
        int size = qr.getRowCount();
        List result = new ArrayList();
        // Rows are numbered from 1 to the row count, so the loop index is used as currentRow
        // directly; zero rows give an empty list.
        for (int i = 1; i <= size; i++) {
            qr.currentRow = i;
            Street street = new Street();
            street.setAutoId(TextUtil.parseIntSafe(qr.getString("autoid")));
            street.setCity(qr.getString("city"));
            street.setLat(qr.getString("lat"));
            street.setLon(qr.getString("lon"));
            street.setState(qr.getString("state"));
            street.setStreet(qr.getString("street"));
            street.setZipCode(qr.getString("zipcode"));
            result.add(street);
        }

        return result;
    }
}
