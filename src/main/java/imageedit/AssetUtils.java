/*
 * Copies a directory of bundled assets onto the file system. copyAssetDir lists the asset path and
 * creates the output folder if needed. It recurses for entries ending in a slash and streams every
 * other entry through writeStream into a file of the same name.
 */
package imageedit;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static void copyAssetDir(Context context, String assetPath, String outDir) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetPath); //可以是文件名, 也可以是文件夹的名字

        // An empty listing returns before the output folder is created.
        if(files.length == 0) {
            return;
        }
        File file = new File(outDir);
        if(!file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException("目标文件夹创建失败");
            }
        }
        for(String fileName: files){
            // The target is built by plain concatenation, so outDir needs a trailing separator:
            // "out/" plus "a.png" gives "out/a.png".
            String assetFilePath = outDir + fileName;
            if (fileName.endsWith("/")) { //文件夹
                copyAssetDir(context, assetFilePath, outDir + fileName);
            } else {
                // A slash goes between the asset path and the name only when the asset path lacks
                // one.
                InputStream inputStream = assetManager.open(assetPath.endsWith("/") ? assetPath + fileName : assetPath + "/" + fileName);
                writeStream(assetFilePath, inputStream);
            }
        }
    }
    //把输入流 写到指定 文件
    public static File writeStream(String assetFilePath, InputStream inputStream) throws IOException {
        byte[] buff = new byte[1024];
        int len;
        //创建目标文件对应的 输出流
        FileOutputStream fos = new FileOutputStream(assetFilePath);
        //把输入流数据, 写到对应的文件
        while((len = inputStream.read(buff)) != -1) {
            fos.write(buff, 0, len);
            fos.flush();
        }
        //关闭流
        inputStream.close();
        fos.close();
        return new File(assetFilePath);
    }
}
