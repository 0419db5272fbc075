package cn.braretra.client.service;

import cn.braretra.client.model.Order;

/**
 * One changed order line handed to the update and print tasks: the order, the quantity involved
 * and what changed. For a rush ("cui") slip, cui holds the note printed on it.
 */
public class CuiPrintJob
{

    public Order order;
    /**
     * qty and oldQty give the change, which is qty - oldQty as checkStock applies it. The flags
     * can be set together.
     */
    public double qty;
    public double oldQty;
    public boolean added;
    public boolean reduced;
    public boolean merged;
    public boolean amountChanged;
    public boolean priceChanged;
    public boolean nameChanged;
    public boolean stockChanged;
    public String reason;
    public String reasonId;
    public String memo;
    public String cui;

}
