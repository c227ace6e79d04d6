package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the two printers the inkjet screen (equipment/inkjet/DeviceOperateActivity) drives;
 * the printers are devices and are not rebuilt. On loopback it is:
 * <ul>
 * <li>the label printer: a TCP server taking one line "content,count" per connection, at the
 * address the app's settings hold (the screen's print IP, here 127.0.0.1) and the port the app
 * names (5000);</li>
 * <li>the hand-held printer: a TCP client of the server the app opens (port 8080). It answers the
 * search command (ESC S 7 7 ...) with ESC O K 3 and a content frame (ESC S 1 1, the text, its
 * checksum, CR LF) with ESC O K 2 when the checksum holds, and says ESC O U T before it leaves.</li>
 * </ul>
 * What each printer was given is kept in order. Run: main() [app host], or from a test.
 */
public class InkjetPeer {
    public static final byte ESC = 0x1B;

    public final List<String> labels = new CopyOnWriteArrayList<>();
    public final List<String> contents = new CopyOnWriteArrayList<>();
    public int searches;
    public ServerSocket labelPrinter;
    public Socket handHeld;

    public static void main(String[] args) throws Exception {
        InkjetPeer peer = new InkjetPeer();
        peer.startLabelPrinter("127.0.0.1", 5000);
        System.out.println("inkjet stand-in: label printer on 127.0.0.1:5000");
        String appHost = args.length > 0 ? args[0] : "127.0.0.1";
        while (true) {
            try {
                peer.connectHandHeld(appHost, 8080);
                System.out.println("inkjet stand-in: hand-held printer connected to " + appHost + ":8080");
                return;
            } catch (IOException e) {
                Thread.sleep(1000);
            }
        }
    }

    public void startLabelPrinter(String host, int port) throws IOException {
        labelPrinter = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread thread = new Thread(() -> {
            while (!labelPrinter.isClosed()) {
                try (Socket socket = labelPrinter.accept()) {
                    byte[] read = readLine(socket.getInputStream(), false);
                    String line = read == null ? "" : new String(read, StandardCharsets.UTF_8).trim();
                    if (!line.isEmpty()) {
                        labels.add(line);
                        System.out.println("inkjet stand-in: label printed: " + line);
                    }
                } catch (IOException e) {
                    // closed, or a caller that left without a line
                }
            }
        }, "label printer");
        thread.setDaemon(true);
        thread.start();
    }

    public void connectHandHeld(String host, int port) throws IOException {
        handHeld = new Socket(host, port);
        InputStream in = handHeld.getInputStream();
        OutputStream out = handHeld.getOutputStream();
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = readLine(in, true);
                    if (frame == null) {
                        return;
                    }
                    answer(frame, out);
                }
            } catch (IOException e) {
                // the app closed its server
            }
        }, "hand-held printer");
        thread.setDaemon(true);
        thread.start();
    }

    /** A frame with its CR LF cut off. */
    public void answer(byte[] frame, OutputStream out) throws IOException {
        if (frame.length >= 4 && frame[0] == ESC && frame[1] == 'S' && frame[2] == '7' && frame[3] == '7') {
            searches++;
            out.write(new byte[]{ESC, 'O', 'K', '3'});
        } else if (frame.length >= 5 && frame[0] == ESC && frame[1] == 'S' && frame[2] == '1' && frame[3] == '1') {
            int sum = 0;
            for (int i = 0; i < frame.length - 1; i++) {
                sum += frame[i];
            }
            if ((byte) (sum % 256) != frame[frame.length - 1]) {
                return;
            }
            contents.add(new String(frame, 4, frame.length - 5, StandardCharsets.UTF_8));
            out.write(new byte[]{ESC, 'O', 'K', '2'});
        }
        out.flush();
    }

    /** The bytes up to CR LF (with crlf; else LF), without them, or to the end; none at the end of the stream. */
    public static byte[] readLine(InputStream in, boolean crlf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        int previous = -1;
        while ((b = in.read()) != -1) {
            if (b == '\n' && (!crlf || previous == '\r')) {
                byte[] line = bytes.toByteArray();
                return line.length > 0 && line[line.length - 1] == '\r' ? Arrays.copyOf(line, line.length - 1) : line;
            }
            bytes.write(b);
            previous = b;
        }
        return bytes.size() == 0 ? null : bytes.toByteArray();
    }

    public void close() throws IOException {
        if (handHeld != null && !handHeld.isClosed()) {
            handHeld.getOutputStream().write(new byte[]{ESC, 'O', 'U', 'T'});
            handHeld.close();
        }
        if (labelPrinter != null) {
            labelPrinter.close();
        }
    }
}
