/*
 * Writes spreadsheets with the jxl library, either as a single header row of column names or as
 * rows of location data. initFormats builds three cell formats into shared static fields, and
 * exportStrings calls it first. exportLocations uses noteFormat but does not call initFormats, so
 * initFormats has to have run beforehand for that format to exist. exportLocations also reads the
 * existing workbook at fileName and writes a copy back to the same path. Both exporters print
 * errors instead of throwing, and both close the workbook in a finally block.
 */
package app.util;

import com.example.dingtong.home.entity.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.write.WriteException;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.Label;

//导出excel内容
public class ExcelExporter {
    /**
     * These shared formats are all null until initFormats runs, and each call to it replaces every
     * one of them with a new instance.
     */
    public static WritableFont headerFont;
    public static WritableCellFormat headerFormat;
    public static WritableFont bodyFont;
    public static WritableCellFormat bodyFormat;
    public static WritableFont noteFont;
    public static WritableCellFormat noteFormat;

    /**
     * The header is 14pt bold white Arial, centred on a 50% grey fill. The body is 10pt bold
     * Arial, centred on white, and the note is 12pt plain Arial. All three get thin borders on
     * every side. If a WriteException is thrown, it is printed, and the fields assigned before it
     * keep their new values.
     */
    public static void initFormats() {
        try {
            //表头
            headerFont = new WritableFont(WritableFont.ARIAL,
                    14, WritableFont.BOLD);
            headerFont.setColour(jxl.format.Colour.WHITE);
            headerFormat = new WritableCellFormat(headerFont);
            headerFormat.setAlignment(jxl.format.Alignment.CENTRE);
            headerFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
            headerFormat.setBackground(jxl.format.Colour.GREY_50_PERCENT);
            //内容
            bodyFont = new WritableFont(WritableFont.ARIAL,
                    10, WritableFont.BOLD);
            bodyFormat = new WritableCellFormat(bodyFont);
            bodyFormat.setAlignment(jxl.format.Alignment.CENTRE);
            bodyFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
            bodyFormat.setBackground(jxl.format.Colour.WHITE);
            noteFont = new WritableFont(WritableFont.ARIAL,
                    12);
            noteFormat = new WritableCellFormat(noteFont);
            noteFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);

        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a workbook whose one sheet is named after fileName. It writes fileName into cell A1
     * with the header format, then writes the column names across row 0 with the body format,
     * starting at column 0.
     */
    public static void exportStrings(String fileName, String[] columnNameList) {
        initFormats();
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.delete();
                file.createNewFile();
            }

            workbook = jxl.Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(fileName, 0);
            Label sheetName = new Label(0, 0, fileName, headerFormat);
            sheet.addCell(sheetName);

            for (int i = 0; i < columnNameList.length; i++) {
                // Column i goes to row 0, so the first column name is written to the same cell A1
                // as the title. For example, {"Name","Phone"} puts Name at A1 and Phone at B1.
                Label columnName = new Label(i, 0, columnNameList[i], bodyFormat);
                sheet.addCell(columnName);
            }

            // The finally block below closes the workbook whether writing succeeded or an
            // exception was printed.
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list without touching the file. Also returns null when
     * reading or writing the workbook fails; that exception is printed.
     */
    public static <T> File exportLocations(List<Location>locations, String fileName) {

        // file is also the return value. It is set to null when the export throws, and also when
        // closing the workbook fails.
        File file = null;
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        InputStream is = null;
        if (locations != null && locations.size() > 0) {
            file = new File(fileName);
            if (!file.exists()) {
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // The existing workbook at fileName is read first, and a writable copy is then created
            // at the same path from it. Its sheets and cells are kept, and location cells are
            // added to the first sheet.
            try {
                jxl.WorkbookSettings settings = new jxl.WorkbookSettings();
                settings.setEncoding("UTF-8");

                is = new FileInputStream(file);
                //先读取原来的excel
                jxl.Workbook readWb = jxl.Workbook.getWorkbook(is);
                //以读取到的内容创建可写的工作簿
                workbook = jxl.Workbook.createWorkbook(new File(fileName), readWb);
                // If the copy has no sheet, the exception is printed and sheet stays null. The
                // first addCell below then throws, and the method returns null.
                try {
                    //获取sheet
                    sheet = workbook.getSheet(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Location i goes to row i + 1, which leaves row 0 free. The six columns are
                // title, phone, province, city, area and detail.
                for (int i = 0; i < locations.size(); i++) {
                    Location location = locations.get(i);
                    List<String> list = new ArrayList<>();
                    list.add(location.getTitle());
                    list.add(location.getPhone());
                    list.add(location.getProvince());
                    list.add(location.getCity());
                    list.add(location.getArea());
                    list.add(location.getDetail());
                    for (int j = 0; j < list.size(); j++) {
                        Label columnName = new Label(j, i + 1, list.get(j), noteFormat);
                        sheet.addCell(columnName);
                        // Column width is set again for every cell as 18 plus the value's length,
                        // so the last row decides each column's final width. For example, a
                        // 12-character detail in the last row makes column 5 width 30. A null
                        // field makes length() throw, which ends the export with a null result.
                        sheet.setColumnView(j, 18 + list.get(j).length());
                    }
                    sheet.setRowView(i + 1, 350);
                }
                workbook.write();//执行写入
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            } finally {
                //若工作簿不为空则关掉工作簿，再关掉流
                if (workbook != null) {
                    try {
                        workbook.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        file = null;
                    }
                }
                // The stream on the original file is closed after the workbook, on both success
                // and failure.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
