/*
 * Loads the description list as Reason objects: the text from KitchenPrinter.queryDescriptions is
 * parsed as a QueryResult, and each row, picked by its 1-based currentRow, gives one Reason with
 * its English text, Chinese text and ID. A blank reply throws ServiceException instead of
 * returning an empty list.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Reason;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class DescriptionDao {
    public static final List listDescriptions() throws ServiceException {
        String dsc = KitchenPrinter.queryDescriptions();
        if (TextUtil.isBlank(dsc)) {
            throw new ServiceException("no data");
        }

        QueryResult qr = new QueryResult(dsc);
        List rs = new ArrayList();
        int size = qr.getRowCount();
        for (int i = 0; i < size; i++) {
            qr.currentRow = i + 1;
            Reason r = new Reason();
            r.setDescEn(qr.getString("DESEN"));
            r.setDescCh(qr.getString("DESCH"));
            r.setId(qr.getString("ID"));
            rs.add(r);
        }
        return rs;
    }
}
