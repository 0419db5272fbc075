/*
 * Edits the sauce choices of one order, or of every selected order at a table, and reports the
 * result in a new Intent. initialize reads the incoming Intent, snapshots each order's sauces into
 * its saved list and fills selectedSauces. addSauce, removeSauce and containsSauce then work on
 * that list. buildFinishIntent writes the edit back and shifts prices by the difference between
 * the final and starting sauce totals, while buildActionIntent restores the snapshot; both expect
 * initialize to have run.
 */
package cn.braretra.client.sauce;

import android.content.Context;
import android.content.Intent;

import cn.braretra.client.model.ModifyResult;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SauceEditor {

    private Context context;
    private String floorNum = "";
    private String tableNo = "";
    private String currOrderId = "";
    /**
     * Must be set to "1" before initialize for semicolons in sauce and note text to be replaced;
     * the default "" skips that step.
     */
    public String mode = "";
    private Order currentOrder;
    /**
     * Starts at 0, is lowered by the starting sauce total in loadSauces and raised by the final
     * total in buildFinishIntent, so it ends as the price change: starting 3.5 and final 5.0 give
     * -3.5 + 5.0 = 1.5.
     */
    private double addSaucePrice = 0.0d;
    private double sauceSubtotal = 0.0d;
    private List batchOrders = new ArrayList();
    /**
     * In single mode this becomes the very list returned by currentOrder.getSauces(), so edits
     * change the order directly; in batch mode it is a separate list of the sauces common to the
     * selected orders.
     */
    private List selectedSauces = new ArrayList();
    private boolean batchMode = false;
    private boolean clearSauce = false;
    private String sauceMark = null;

    public SauceEditor(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    /**
     * Each semicolon becomes two spaces, the same separator joinSauceNames puts between names.
     */
    private void sanitizeOrder(Order order) {
        order.setSauceText(order.getSauceText().replace(";", "  "));
        order.setNoteText(order.getNoteText().replace(";", "  "));
    }

    /**
     * Adds saucePriceTotal to each selected order, then sets amount to price times quantity. For a
     * backup-price order with automatic server connection the sum goes into the backup price,
     * starting from price when the backup is 0; in every other case it goes into price. Example:
     * price 10, quantity 2, total 1.5 gives price 11.5 and amount 23.0.
     */
    private void applySaucePrices(String sauceName, double saucePriceTotal) {
        for (Order order : (List<Order>) batchOrders) {
            if (order.isSelected()) {
                sauceName = sauceName.replace(" ", ",");
                sauceName.split(",");
                double originalPrice = order.getPrice();
                double basePrice = order.getPrice();
                if (order.useBackupPrice) {
                    if (AppSettings.autoConnectServer && order.getBackupPrice() != 0.0d) {
                        originalPrice = order.getBackupPrice();
                    }
                    double addValue = TextUtil.addDecimal(Double.valueOf(originalPrice), Double.valueOf(saucePriceTotal));
                    if (AppSettings.autoConnectServer) {
                        Logger.logInfo("order.setBeiFen_price=", new StringBuilder(String.valueOf(addValue)).append("'").toString());
                        order.setBackupPrice(addValue);
                    } else {
                        order.setPrice(TextUtil.addDecimal(Double.valueOf(basePrice), Double.valueOf(saucePriceTotal)).doubleValue());
                    }
                } else {
                    order.setPrice(TextUtil.addDecimal(Double.valueOf(originalPrice), Double.valueOf(saucePriceTotal)).doubleValue());
                }
                order.setAmount(TextUtil.multiplyDecimal(Double.valueOf(order.getPrice()), Double.valueOf(order.getQuantity())).doubleValue());
            }
        }
    }

    private void sanitizeOrders(List orders) {
        if (orders != null) {
            for (Order order : (List<Order>) orders) {
                order.setSauceText(order.getSauceText().replace(";", "  "));
                order.setNoteText(order.getNoteText().replace(";", "  "));
            }
        }
    }

    /**
     * isBatch defaults to true when the extra is absent, and the table's orders are loaded in
     * either mode.
     */
    private void readIntent(Intent intent) {
        floorNum = intent.getStringExtra("floorNum");
        tableNo = intent.getStringExtra("tableNo");
        batchMode = intent.getBooleanExtra("isBatch", true);
        batchOrders = OrderService.loadOrders(floorNum, tableNo);
        currOrderId = intent.getStringExtra("currOrderId");
        currentOrder = OrderService.getCurrentOrder();
    }

    private void sanitizeSelected() {
        if (!batchMode) {
            sanitizeOrder(currentOrder);
        } else {
            sanitizeOrders(batchOrders);
        }
    }

    /**
     * The saved list is filled before collectCommonSauces strips the common sauces, so
     * buildActionIntent can restore each order's full list.
     */
    private void loadSauces() {
        selectedSauces.clear();
        if (batchMode) {
            for (Order order : (List<Order>) batchOrders) {
                if (order.isSelected()) {
                    order.getSavedSauces().clear();
                    order.getSavedSauces().addAll(order.getSauces());
                }
            }
            selectedSauces.addAll(collectCommonSauces());
        } else {
            currentOrder.getSavedSauces().clear();
            currentOrder.getSavedSauces().addAll(currentOrder.getSauces());
            selectedSauces = currentOrder.getSauces();
        }

        sauceSubtotal = sumSauces();
        addSaucePrice = TextUtil.subtractDecimal(Double.valueOf(addSaucePrice), Double.valueOf(sauceSubtotal));
        Logger.logVerbose("EditSauce_start_addSaucePrice :", new StringBuilder(String.valueOf(addSaucePrice)).toString());
    }

    // Returns the sauces shared by all selected orders and removes them from each order's own list
    private List collectCommonSauces() {
        List common = new ArrayList();
        Order firstSelected = findFirstSelectedOrder();
        if (firstSelected != null) {
            // The intersection starts from the first selected order and shrinks with retainAll:
            // sauces {A,B} and {B,C} leave {B}, matched by ModifyResult.equals.
            common.addAll(firstSelected.getSauces());
            for (Order order : (List<Order>) batchOrders) {
                if (order.isSelected()) {
                    common.retainAll(order.getSauces());
                }
            }

            Logger.logVerbose("totalesauces.size=", new StringBuilder(String.valueOf(common.size())).toString());
            List remaining = new ArrayList();
            for (Order order : (List<Order>) batchOrders) {
                if (order.isSelected()) {
                    List currentSauces = order.getSauces();
                    Logger.logVerbose("" + order.getDishName(), new StringBuilder(String.valueOf(order.getSauces().size())).toString());
                    // Removing the common sauces keeps them from being counted twice when
                    // buildFinishIntent adds selectedSauces back.
                    currentSauces.removeAll(common);
                    order.setSauces(currentSauces);
                    Logger.logVerbose("" + order.getDishName(), new StringBuilder(String.valueOf(order.getSauces().size())).append("'/").append(order.getSauces().removeAll(common)).toString());
                }
            }
        }
        return common;
    }

    private Order findFirstSelectedOrder() {
        for (Order order : (List<Order>) batchOrders) {
            if (order.isSelected()) {
                return order;
            }
        }
        return null;
    }

    /**
     * Sums with TextUtil.addDecimal; an empty list gives 0.0, and every element must be a
     * ModifyResult for the cast to work.
     */
    private double sumSauces() {
        double total = 0.0d;
        for (int i = 0; i < selectedSauces.size(); i++) {
            double price = ((ModifyResult) selectedSauces.get(i)).getPrice();
            total = TextUtil.addDecimal(Double.valueOf(total), Double.valueOf(price));
        }
        return total;
    }

    /**
     * "Hot" and "Salt" give "Hot  Salt" with no trailing separator; an empty list gives "".
     */
    private String joinSauceNames() {
        StringBuilder builder = new StringBuilder();
        int size = selectedSauces.size();
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                builder.append(new StringBuilder(String.valueOf(((ModifyResult)selectedSauces.get(i)).getName())).append("  ").toString());
            } else {
                builder.append(new StringBuilder(String.valueOf(((ModifyResult)selectedSauces.get(i)).getName())).toString());
            }
        }
        return builder.toString();
    }

    public Order getOrder() {
        return currentOrder;
    }

    /**
     * A second call lowers addSaucePrice again by the starting total, so call it once per editor.
     */
    public void initialize(Intent intent) {
        readIntent(intent);
        if (mode.equals("1")) {
            sanitizeSelected();
        }
        loadSauces();
    }

    public void removeSauce(ModifyResult sauce) {
        selectedSauces.remove(sauce);
    }

    /**
     * "$12.50" becomes "1250" and passes, while "-1" fails on the minus sign.
     */
    public boolean isTastePriceValid(String price) {
        boolean valid = false;
        if (TextUtil.isDigitsOnly(price.replace("$", "").replace(".", "").replace("=", ""))) {
            valid = true;
        }
        Logger.logDebug("editsauce", "口味价格" + valid);
        return valid;
    }

    public String getOrderId() {
        return batchMode ? null : OrderService.getItemName(currentOrder);
    }

    public void addSauce(ModifyResult sauce) {
        selectedSauces.add(sauce);
    }

    /**
     * Matches by exact, case-sensitive name and keeps scanning after a hit.
     */
    public boolean containsSauce(String sauceName) {
        boolean found = false;
        for (ModifyResult sauce : (List<ModifyResult>) selectedSauces) {
            if (sauce.getName().equals(sauceName)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Restoring from the snapshot also undoes single-mode edits, since selectedSauces shares the
     * order's list. Batch orders are saved back, and the Intent carries an empty "sauce" and the
     * given action.
     */
    public Intent buildActionIntent(String action) {
        if (batchMode) {
            for (Order order : (List<Order>) batchOrders) {
                if (order.isSelected()) {
                    order.getSauces().clear();
                    order.getSauces().addAll(order.getSavedSauces());
                }
            }
            OrderService.saveOrders(floorNum, tableNo, batchOrders);
        } else {
            currentOrder.getSauces().clear();
            currentOrder.getSauces().addAll(currentOrder.getSavedSauces());
        }

        Intent intent = new Intent();
        intent.putExtra("sauce", "");
        intent.putExtra("action", action);
        intent.putExtra("isBatch", batchMode);
        intent.putExtra("clearSauce", clearSauce);
        return intent;
    }

    public List getSauces() {
        return selectedSauces;
    }

    public Intent buildFinishIntent() {
        // sauceMark starts null and is set only here, so the first empty finish just sets it to ""
        // and leaves clearSauce false; a later empty finish on the same instance sets clearSauce.
        if (selectedSauces.size() < 1) {
            if (sauceMark == null) {
                sauceMark = "";
            } else {
                clearSauce = true;
            }
        }

        String sauceNames = joinSauceNames();
        addSaucePrice = TextUtil.addDecimal(Double.valueOf(addSaucePrice), Double.valueOf(sumSauces()));
        if (batchMode) {
            sumSauces();
            for (Order order : (List<Order>) batchOrders) {
                if (order.isSelected()) {
                    // tempSauces holds the order's remaining sauces that are also in the new
                    // selection; their prices come off and the entries are removed before
                    // selectedSauces is added. Example: price 12 with remaining sauce C at 1.0
                    // also selected drops to 11 before applySaucePrices adds the change.
                    List tempSauces = new ArrayList();
                    tempSauces.addAll(order.getSauces());
                    tempSauces.retainAll(selectedSauces);
                    double totalSubtract = 0.0d;
                    for (ModifyResult sauce : (List<ModifyResult>) tempSauces) {
                        double sauceValue = sauce.getPrice();
                        totalSubtract = TextUtil.addDecimal(Double.valueOf(totalSubtract), Double.valueOf(sauceValue));
                    }
                    // As in applySaucePrices, the backup price holds the sauces only while the
                    // server connection is automatic.
                    if (order.useBackupPrice && AppSettings.autoConnectServer) {
                        order.setBackupPrice(TextUtil.subtractDecimal(Double.valueOf(order.getBackupPrice()), Double.valueOf(totalSubtract)).doubleValue());
                    } else {
                        order.setPrice(TextUtil.subtractDecimal(Double.valueOf(order.getPrice()), Double.valueOf(totalSubtract)).doubleValue());
                    }
                    order.getSauces().removeAll(tempSauces);
                    order.getSauces().addAll(selectedSauces);
                }
            }
            applySaucePrices(sauceNames, addSaucePrice);
            OrderService.saveOrders(floorNum, tableNo, batchOrders);
        } else {
            // Prices are not changed in single mode; the caller receives the change through the
            // "addSaucePrice" extra.
            currentOrder.setSauces(selectedSauces);
        }

        Logger.logVerbose("EditSauce_exit_addSaucePrice", new StringBuilder(String.valueOf(addSaucePrice)).append("/").toString());
        Intent intent = new Intent();
        intent.putExtra("sauce", sauceNames);
        intent.putExtra("isBatch", batchMode);
        intent.putExtra("cancel", false);
        intent.putExtra("addSaucePrice", addSaucePrice);
        intent.putExtra("subSaucePrice", sauceSubtotal);
        intent.putExtra("clearSauce", clearSauce);
        return intent;
    }

    public boolean isBatchMode() {
        return batchMode;
    }
}
