/*
 * Copies an input stream to the file at a path in 1024-byte chunks, overwriting any existing file,
 * closes both streams and returns a File for that path.
 */
package com.example.dingtong.utlis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamFileWriter {
    public static File writeToFile(String filePath, InputStream inputStream) throws IOException {
        // 定义缓冲区大小 (通常1KB~8KB适合大多数场景)
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        // 创建文件输出流
        FileOutputStream fos = new FileOutputStream(filePath);

        int bytesRead;
        // 分块读取并写入文件
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            // Only bytesRead bytes are written, as a read may fill only part of the buffer.
            fos.write(buffer, 0, bytesRead);
            fos.flush();
        }

        // 关闭流
        inputStream.close();
        fos.close();

        return new File(filePath);
    }

}
