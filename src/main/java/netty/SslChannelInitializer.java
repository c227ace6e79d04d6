/*
 * Builds each new Netty channel's pipeline for mutual TLS. The CA certificate, client certificate
 * and PKCS#8 client key are read from app assets and copied to files in the app data directory, so
 * the file-based keyManager and trustManager overloads can read them. The files are deleted once
 * the pipeline is set up. Inbound data then passes through TLS, idle detection, length-prefixed
 * framing and the JSON message codec before it reaches the shared DataHandlerAdapter.
 */
package netty;

import com.blankj.utilcode.util.FileUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.config.netty.DataHandlerAdapter;
import com.example.dingtong.config.netty.MessageJsonCodec;
import com.example.dingtong.utlis.StreamFileWriter;

import app.view.AppPaths;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SslChannelInitializer extends ChannelInitializer<Channel> {

    public DataHandlerAdapter handler;

    public SslChannelInitializer(DataHandlerAdapter handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void initChannel(Channel ch) {
        try {
            // 客户端信任服务端的证书
            InputStream ca = MainActivity.getActivity().getAssets().open("ca.crt");
            // 客户端的证书
            InputStream client = MainActivity.getActivity().getAssets().open("client.crt");
            // pkcs8格式的客户端私钥
            InputStream pkcs8Client = MainActivity.getActivity().getAssets().open("pkcs8_client.key");

            String dir = AppPaths.APP_DATA_DIR;
            // The mkdirs result is ignored, so a directory that cannot be created shows up as a
            // write failure handled by the catch block.
            new File(dir).mkdirs();
            // 写入文件
            File clientFile = StreamFileWriter.writeToFile(dir + "/client.crt", client);
            File keyFile = StreamFileWriter.writeToFile(dir + "/pkcs8_client.key", pkcs8Client);
            // Despite its name, clientCrt holds the CA certificate and is passed to trustManager
            // as the trust anchor.
            File clientCrt = StreamFileWriter.writeToFile(dir + "/ca.crt", ca);

            // The context is built from the written files before they are deleted, so the delete
            // calls must stay after this line.
            SslContext sslCtx = SslContextBuilder.forClient().keyManager(clientFile, keyFile).trustManager(clientCrt).build();
            ChannelPipeline p = ch.pipeline();
            // 安全认证
            p.addLast(sslCtx.newHandler(ch.alloc()));
            // 空闲检测
            p.addLast(new IdleStateHandler(100, 100, 3 * 3, TimeUnit.SECONDS));
            // The length is read from a 4-byte field at offset 0, with no adjustment and no bytes
            // stripped. A length of 100 therefore gives a 104-byte frame, header included, passed
            // on to the codec. Any frame longer than 10240 bytes is rejected.
            p.addLast(new LengthFieldBasedFrameDecoder(10240, 0, 4, 0, 0));
            p.addLast(new MessageJsonCodec());
            p.addLast(handler);
            // 删除写出的证书文件
            FileUtils.delete(clientFile);
            FileUtils.delete(keyFile);
            FileUtils.delete(clientCrt);
        } catch (Exception e) {
            // Errors are printed, the written certificate files are removed and the channel is
            // closed, so no partly built pipeline is used.
            e.printStackTrace();
            FileUtils.delete(AppPaths.APP_DATA_DIR + "/client.crt");
            FileUtils.delete(AppPaths.APP_DATA_DIR + "/pkcs8_client.key");
            FileUtils.delete(AppPaths.APP_DATA_DIR + "/ca.crt");
            ch.close();
        }
    }
}
