package app.util;

import com.example.dingtong.home.entity.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.write.WriteException;
import jxl.write.a_2;
import jxl.write.b_2;
import jxl.write.c_2;
import jxl.write.d_2;
import xh.f_2;

//导出excel内容
public class ExcelExporter {
    public static b_2 headerFont;
    public static a_2 headerFormat;
    public static b_2 bodyFont;
    public static a_2 bodyFormat;
    public static b_2 noteFont;
    public static a_2 noteFormat;

    /**
     * Assigns the six shared static formats. A WriteException is only printed, so fields set
     * before the failure hold new values and later ones keep their old values, which are null on
     * the first call.
     */
    public static void initFormats() {
        try {
            //表头
            headerFont = new b_2(b_2.p,
                    14, b_2.r);
            headerFont.F(vh.e_2.l);
            headerFormat = new a_2(headerFont);
            headerFormat.b0(vh.a_2.d);
            headerFormat.f0(vh.b_2.b, vh.c_2.e);
            headerFormat.e0(vh.e_2.k);
            //内容
            bodyFont = new b_2(b_2.p,
                    10, b_2.r);
            bodyFormat = new a_2(bodyFont);
            bodyFormat.b0(vh.a_2.d);
            bodyFormat.f0(vh.b_2.b, vh.c_2.e);
            bodyFormat.e0(vh.e_2.l);
            noteFont = new b_2(b_2.p,
                    12);
            noteFormat = new a_2(noteFont);
            noteFormat.f0(vh.b_2.b, vh.c_2.e);

        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    public static void exportStrings(String fileName, String[] columnNameList) {
        // Runs on every call, so the shared static formats are rebuilt each time.
        initFormats();
        d_2 workbook = null;
        try {
            File file = new File(fileName);
            // Creates the file only when it is absent. An existing file is left in place here.
            if (!file.exists()) {
                file.delete();
                file.createNewFile();
            }

            workbook = jxl.a_2.f(file);
            c_2 sheet = workbook.g(fileName, 0);
            // The file name itself goes into cell (0, 0) with headerFormat.
            f_2 sheetName = new f_2(0, 0, fileName, headerFormat);
            sheet.b(sheetName);

            for (int i = 0; i < columnNameList.length; i++) {
                // Column names go into row 0, starting at column 0.
                f_2 columnName = new f_2(i, 0, columnNameList[i], bodyFormat);
                sheet.b(columnName);
            }

            workbook.i();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed write, as long as the workbook was created. A second
            // failure is only printed.
            if (workbook != null) {
                try {
                    workbook.f();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list without touching the file. Otherwise it returns the
     * File even when writing failed, because every exception is only printed.
     */
    public static <T> File exportLocations(List<Location>locations, String fileName) {

        File file = null;
        d_2 workbook = null;
        c_2 sheet = null;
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


            try {
                ph.u_2 settings = new ph.u_2();
                settings.A("UTF-8");

                is = new FileInputStream(file);
                //先读取原来的excel
                jxl.a_2 readWb = jxl.a_2.m(is);
                //以读取到的内容创建可写的工作簿
                workbook = jxl.a_2.g(new File(fileName), readWb);
                // If this throws, sheet stays null. The first sheet.b call then throws, and the
                // outer catch ends the export.
                try {
                    //获取sheet
                    sheet = workbook.h(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Location i goes to row i + 1, leaving row 0 for the header cells. Its six values
                // fill columns 0 to 5 in this fixed order.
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
                        f_2 columnName = new f_2(j, i + 1, list.get(j), noteFormat);
                        sheet.b(columnName);
                        // The value is 18 plus the text length, so "Beijing" (7 chars) gives 25.
                        // The last row written decides each column's value. A null getter result
                        // throws here and stops the remaining rows.
                        sheet.f(j, 18 + list.get(j).length());
                    }
                    sheet.d(i + 1, 350);
                }
                workbook.i();//执行写入
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //若工作簿不为空则关掉工作簿，再关掉流
                if (workbook != null) {
                    try {
                        workbook.f();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (is != null) {
                        // The input stream is closed only after the workbook.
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
