/*
 * Sends a Message as JSON in a POST to the base URL plus a path, with the app's token, then reads
 * the reply as an event stream line by line. For each non-empty line, extractJson takes out the
 * JSON, which is then parsed and passed to the caller's Handler as what 15. The last opened reader
 * is kept in a static field so closeReader can close it from outside.
 */
package com.example.dingtong.utlis;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;

import util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class EventStreamClient {
    /**
     * Set on each call of postEventStream, so closeReader only reaches the stream of the most
     * recent call; the field still points at that reader after finally has closed it.
     */
    public static BufferedReader reader;

    public static String postEventStream(String requestUrl, Message  message, Handler handler){
        HttpURLConnection conn = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL url = new URL(HttpUtils.getBaseUrl() + requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "text/event-stream");
            conn.setRequestProperty("token",Myapplication.getInstance().getToken());

            conn.setDoInput(true);
            // Output must be enabled before getOutputStream is called, and writing a body makes
            // the connection send a POST.
            conn.setDoOutput(true);

            out = new PrintWriter(conn.getOutputStream());
            String strBody = JSON.toJSONString(message);
            out.write(strBody);
            // The body must be flushed before getInputStream, which sends the request and waits
            // for the response.
            out.flush();

            in = new BufferedReader(
                    new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
            reader = in;
            String line = null;
            // The loop ends when the server closes the stream; a read failure falls to the outer
            // catch, and finally closes both streams either way.
            while(null != (line = in.readLine())){
                // A line that cannot be parsed is skipped and reading goes on. This covers a line
                // without data:, which is returned whole and fails to parse, and a line whose
                // object never closes.
                try {
                if(StringUtils.isNotEmpty(line)){
                    String e = line;
                    System.out.println("aaaaa"+e);
                    String jsonStr = extractJson(e); // 自动识别JSON起始位置
                    JSONObject event = JSON.parseObject(jsonStr);

                    android.os.Message msg = new android.os.Message();
                    msg.what = 15;
                    // obj carries the parsed JSONObject, so a line data:{"a":1} reaches the
                    // Handler as an object with a equal to 1.
                    msg.obj = event;
                    handler.sendMessage(msg);

                }
                } catch (Exception e) {

                }

        }

    }catch (Exception e) {
            e.printStackTrace();

        } finally {
            // 统一关闭流
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Always returns the empty string; events reach the caller only through the Handler.
        return "";
    }
    // 主动关闭方法（供外部调用）
    public static void closeReader() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }


    // 自动提取JSON方法
    public static String extractJson(String raw) throws Exception {
        // Without "data:" the whole line is returned unchanged. For example, "data:
        // {\"a\":{\"b\":1}}" yields " {\"a\":{\"b\":1}}", leading space included. Braces inside
        // string values are not counted.
        int dataIndex = raw.indexOf("data:");
        if (dataIndex == -1) return raw;

        int braceCount = 0;
        boolean inString = false;
        boolean escaped = false;
        // Skips the five characters of data:, so any text before it never reaches the result.
        int startIndex = dataIndex + 5;
        char[] chars = raw.toCharArray();

        // 从data:后开始扫描
        for (int i = startIndex; i < chars.length; i++) {
            if (inString) {
                // Inside a string, the character after a backslash is passed over, so an escaped
                // quote does not end the string.
                if (escaped) {
                    escaped = false;
                } else if (chars[i] == '\\') {
                    escaped = true;
                } else if (chars[i] == '"') {
                    inString = false;
                }
                continue;
            }
            if (chars[i] == '"') {
                inString = true;
            } else if (chars[i] == '{') {
                braceCount++;
            } else if (chars[i] == '}') {
                braceCount--;
                // Returns as soon as every brace opened since data: is closed, so anything after
                // that object on the same line is dropped.
                if (braceCount == 0) {
                    return raw.substring(startIndex, i + 1);
                }
            }
        }
        // Reached when the line ends before the outer object closes; postEventStream then skips
        // the line.
        throw new Exception("未找到完整的JSON闭合大括号");
    }
}
