/*
 * Applies a recognized-invoice JSON object to the screen. It copies purchaser, seller, amounts,
 * codes and date onto the activity's invoicing, then writes title, ticket number, tax number and
 * date into the visible fields and shows the file as the attachment. It must run on the main
 * thread, because it sets view text. The date goes through convertDate, so an unparseable date
 * leaves invoiceDate null.
 */
package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSONObject;
import com.kwad.sdk.R;

public class FillInvoiceRunnable implements Runnable {

    public final RecognizeCallback<AddSaleInvoicingActivity> callback;
    public final JSONObject json;

    public FillInvoiceRunnable(RecognizeCallback<AddSaleInvoicingActivity> callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // Converted once, so the same value lands in invoicing and in the label.
        String date = AddSaleInvoicingActivity.convertDate(json.getString("invoiceDate"));
        callback.activity.invoicing.setTaxnumber(json.getString("purchaserTaxNumber"));
        callback.activity.invoicing.setPurchaserName(json.getString("purchaserName"));
        callback.activity.invoicing.setFilePath(json.getString("filePath"));
        callback.activity.invoicing.setInvoiceCode(json.getString("invoiceCode"));
        callback.activity.invoicing.setTicketNumber(json.getString("invoiceNumber"));
        callback.activity.invoicing.setInvoiceAmountPreTax(json.getDouble("invoiceAmountPreTax"));
        callback.activity.invoicing.setInvoiceTax(json.getDouble("invoiceTax"));
        callback.activity.invoicing.setTotalAmountInWords(json.getString("totalAmountInWords"));
        callback.activity.invoicing.setTotalAmount(json.getDouble("totalAmount"));
        callback.activity.invoicing.setSellerName(json.getString("sellerName"));
        callback.activity.invoicing.setSellerTaxNumber(json.getString("sellerTaxNumber"));
        callback.activity.invoicing.setDrawer(json.getString("drawer"));
        callback.activity.invoicing.setTitle(json.getString("title"));
        callback.activity.invoicing.setInvoiceType(json.getString("invoiceType"));
        // Submit later reads title, ticket and tax number back from the edit texts, so the setText
        // calls below are what keep the recognized values in the posted invoice.
        callback.activity.invoicing.setInvoiceDate(date);

        //添加发票抬头
        callback.activity.purchaserNameEdit.setText(callback.activity.invoicing.getPurchaserName());
        //添加发票编号
        callback.activity.ticketNumberEdit.setText(callback.activity.invoicing.getTicketNumber());
        //添加纳税人识别号
        callback.activity.taxNumberEdit.setText(callback.activity.invoicing.getTaxnumber());
        //添加开票日期
        callback.activity.dateText.setText(date);
        callback.activity.dateText.setTextColor(callback.activity.getColor(R.color.black));

        // The JSON's filePath becomes the preview link of the attachment row.
        callback.activity.addFileItem(json,callback.file);
    }
}
