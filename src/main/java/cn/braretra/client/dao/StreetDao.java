package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Street;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the street list used for address entry.
 */
public class StreetDao {
    public static List listStreets() throws ServiceException {
        String streets = KitchenPrinter.getInstance().query("select * from table_streetlist", "");
        if (TextUtil.isBlank(streets)) {
            throw new ServiceException("no data");
        }
        QueryResult qr = new QueryResult(streets);
        int size = qr.getRowCount();
        List result = new ArrayList();
        for (int i = 1; i <= size; i++) {
            qr.currentRow = i;
            Street stree = new Street();
            stree.setAutoId(TextUtil.parseIntSafe(qr.getString("autoid")));
            stree.setCity(qr.getString("city"));
            stree.setLat(qr.getString("lat"));
            stree.setLon(qr.getString("lon"));
            stree.setState(qr.getString("state"));
            stree.setStreet(qr.getString("street"));
            stree.setZipCode(qr.getString("zipcode"));
            result.add(stree);
        }

        return result;
    }
}
