/*
 * Copies the fields recognized from an invoice file into the purchase form's invoicing record. It
 * then mirrors purchaser name, ticket number, tax number and date into the form views and shows
 * the file row. RecognizeCallback posts it to the UI thread with the response's "data" object.
 */
package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSONObject;
import com.kwad.sdk.R;

public class RecognizeResultRunnable implements Runnable {
    public final RecognizeCallback<AddPuInvoicingActivity> callback;
    public final JSONObject jsonObject;

    public RecognizeResultRunnable(RecognizeCallback<AddPuInvoicingActivity> callback, JSONObject jsonObject) {
        this.callback = callback;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        // The date is converted to yyyy-MM-dd first. If it does not match, null is stored and
        // shown, and submit then asks for a date until one is picked.
        String date = AddPuInvoicingActivity.convertInvoiceDate(jsonObject.getString("invoiceDate"));
        callback.activity.invoicing.setTaxnumber(jsonObject.getString("purchaserTaxNumber"));
        callback.activity.invoicing.setPurchaserName(jsonObject.getString("purchaserName"));
        callback.activity.invoicing.setFilePath(jsonObject.getString("filePath"));
        callback.activity.invoicing.setInvoiceCode(jsonObject.getString("invoiceCode"));
        callback.activity.invoicing.setTicketNumber(jsonObject.getString("invoiceNumber"));
        callback.activity.invoicing.setInvoiceAmountPreTax(jsonObject.getDouble("invoiceAmountPreTax"));
        callback.activity.invoicing.setInvoiceTax(jsonObject.getDouble("invoiceTax"));
        callback.activity.invoicing.setTotalAmountInWords(jsonObject.getString("totalAmountInWords"));
        callback.activity.invoicing.setTotalAmount(jsonObject.getDouble("totalAmount"));
        callback.activity.invoicing.setInvoiceTitle(jsonObject.getString("sellerName"));
        callback.activity.invoicing.setTaxnumber(jsonObject.getString("sellerTaxNumber"));
        callback.activity.invoicing.setDrawer(jsonObject.getString("drawer"));
        callback.activity.invoicing.setTitle(jsonObject.getString("title"));
        callback.activity.invoicing.setInvoiceType(jsonObject.getString("invoiceType"));
        callback.activity.invoicing.setInvoiceDate(date);
        // The edit fields are refreshed because submit reads these three values back from them,
        // not from invoicing.
        callback.activity.purchaserNameEdit.setText(callback.activity.invoicing.getPurchaserName());
        callback.activity.ticketNumberEdit.setText(callback.activity.invoicing.getTicketNumber());
        callback.activity.taxNumberEdit.setText(callback.activity.invoicing.getTaxnumber());
        callback.activity.dateText.setText(date);
        callback.activity.dateText.setTextColor(callback.activity.getColor(R.color.black));
        // The same data object supplies the filePath that the file row previews.
        callback.activity.addFileView(jsonObject, callback.file);
    }
}
