/*
 * Runs a background UDP client for a printer reached over Wi‑Fi. The socket opens on local port
 * 12805 only after joining a network whose SSID contains "Mini", and it closes when Wi‑Fi turns
 * off or another network is joined. Other components send broadcasts whose "cmd" extra selects a
 * PrintPacket command frame. That frame goes to AppConfig.printerAddress port 12800 through a
 * thread pool. A dedicated thread receives frames, validates them, dispatches on byte 5 and
 * replies on the ".receive" action; some replies trigger further sends, chaining chunked file
 * reads, file writes and device‑info reads through shared fields. A 10‑second heartbeat timer
 * watches how long the printer has been silent.
 */
package com.selrador.inkjet.Socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import app.barcode.BitmapFontUtils;
import com.google.gson.Gson;
import app.codec.PrintPacket;
import app.config.AppConfig;
import app.codec.ScheduleTimer;
import app.format.BcdFormatter;
import app.prefs.PreferenceUtils;
import app.prefs.AppLog;
import app.io.FileUtils;
import app.wifi.helper.WifiHelper;

import com.selrador.inkjet.MyApplication;
import com.selrador.inkjet.R;
import com.selrador.inkjet.mode.DeviceInfoData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpService extends Service {

    public WifiBroadcastReceiver wifiReceiver;
    /**
     * One buffer is reused for every receive; DatagramSocket discards anything in a datagram
     * beyond its 4096 bytes.
     */
    public byte[] receiveBuffer = new byte[4096];
    public WifiHelper wifiHelper;
    /**
     * Keeps receiveLoop spinning and gates most outgoing commands; startReceiving sets it and
     * stopClient clears it.
     */
    public boolean running = false;
    /**
     * A non-null socket also marks the client as started, so startClient returns early while one
     * exists.
     */
    public DatagramSocket socket;//客户端socket
    /**
     * Reused receive packet wrapping receiveBuffer; stopClient nulls it and startClient recreates
     * it.
     */
    public DatagramPacket packet;//接收数据包的封装类
    public Thread thread;//客户端线程
    public ScheduleTimer scheduleTimer;
    public ScheduleTimer retryTimer;
    public ExecutorService executor;
    /**
     * Refreshed on every received frame, on a "Mini" connection and on chunk sends; the heartbeat
     * measures silence from it.
     */
    public long lastReceiveTime = 0L;
    /**
     * While true, startHeartbeat asks for device info ("0B") two seconds after starting;
     * saveDeviceInfo clears it after parsing, and each new "Mini" connection sets it again.
     */
    public boolean pendingDeviceInfo = true;

    /**
     * Binding throws, so callers must start the service and reach it through broadcasts only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (wifiReceiver == null) {
            wifiReceiver = new WifiBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction("com.selrador.inkjet.udpService");
            // With a broadcast permission, only senders holding that permission can deliver to
            // this receiver, and this covers the custom command action as well.
            registerReceiver(wifiReceiver, filter, "com.selrador.inkjet.permission.UDP", null);
        }

        int cpuNums = Runtime.getRuntime().availableProcessors();
        // The pool is sized at five threads per core, so 8 cores give 40 threads; every sendPacket
        // call runs on it.
        executor = Executors.newFixedThreadPool(cpuNums * 5);
        lastReceiveTime = System.currentTimeMillis();

        wifiHelper = new WifiHelper(this);
        wifiHelper.init();
    }

    @Override
    public void onDestroy() {
        if (wifiReceiver != null) {
            // Unregistering first stops Wi‑Fi events or commands from restarting the client during
            // teardown.
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }

        stopClient();
        // shutdown lets sends already queued run but rejects new ones.
        executor.shutdown();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles system Wi‑Fi events and the app's own command action on the thread the receiver was
     * registered for, which is the main thread here.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

                // A missing extra reads as 0, the value of WIFI_STATE_DISABLING, so it only logs.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                switch (wifiState) {

                    case WifiManager.WIFI_STATE_DISABLED:
                        AppLog.d("已经关闭");

                        // Turning Wi‑Fi off closes the socket, and stopClient also broadcasts a
                        // disconnected status.
                        stopClient();

                        break;

                    case WifiManager.WIFI_STATE_DISABLING:
                        AppLog.d("正在关闭");
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        AppLog.d("已经打开");
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:
                        AppLog.d("正在打开");
                        break;

                    case WifiManager.WIFI_STATE_UNKNOWN:
                        AppLog.d("未知状态");
                        break;
                }

            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) { //wifi连接上与否

                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                AppLog.d("wifi连接网络状态变化：" + info.toString());

                if (NetworkInfo.State.DISCONNECTED == info.getState()) {

                    wifiHelper.getConnectionInfo();

                } else if (NetworkInfo.State.CONNECTED == info.getState()) {

                    AppLog.info("wifi已连接");

                    WifiInfo wifiInfo = wifiHelper.getConnectionInfo();

                    AppLog.d(wifiInfo.getSSID());

                    // The check is a case-sensitive substring match. Before starting, the silence
                    // timer is reset so the heartbeat does not time out at once on a stale
                    // timestamp. A device-info read is requested again; startClient does nothing
                    // if already started.
                    if (wifiInfo.getSSID().contains("Mini")) {
                        AppLog.e("1");
                        lastReceiveTime = System.currentTimeMillis();
                        pendingDeviceInfo = true;
                        startClient();
                    } else {
                        AppLog.e("2");
                        stopClient(); // 连的不是该打印机WiFi，关闭UDP
                    }

                } else if (info.getState() == NetworkInfo.State.CONNECTING) {
                    AppLog.info("wifi正在连接");

                    wifiHelper.getConnectionInfo();
                }

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                AppLog.info("网络列表变化了");

            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            } else if (intent.getAction().equals("com.selrador.inkjet.udpService")) {
                // Each cmd value maps to a command code string sent only while running. Replies
                // come back asynchronously through receiveLoop, not from here.
                switch (intent.getIntExtra("cmd", 0)) {
                    case 257: {
                        if (running) {

                            sendPacket(PrintPacket.buildSimpleCommand("01"));
                        } else {
                            // When not connected, cmd 257 gets an immediate reply with status
                            // false, so the sender still learns the state.
                            Intent reply = new Intent("com.selrador.inkjet.udpService.receive");
                            reply.putExtra("cmd", 257);
                            reply.putExtra("status", running);
                            sendBroadcast(reply);
                        }
                    }
                    break;

                    case 258: {
                        if (running) {
                            sendPacket(PrintPacket.buildSimpleCommand("02"));
                        }
                    }
                    break;

                    case 259: {
                        if (running) {
                            sendPacket(PrintPacket.buildCommandWithData("03", intent.getStringExtra("data")));
                        }
                    }
                    break;

                    case 260: {
                        if (running) {
                            sendPacket(PrintPacket.buildSimpleCommand("04"));
                        }
                    }
                    break;

                    case 261: {
                        if (running) {
                            sendPacket(PrintPacket.buildCommandWithData("05", intent.getStringExtra("data")));
                        }
                    }
                    break;

                    case 262: {
                        if (running) {
                            sendPacket(PrintPacket.buildSimpleCommand("06"));
                        }
                    }
                    break;

                    case 263: {
                        if (running) {
                            sendPacket(PrintPacket.buildCommandWithData("07", intent.getStringExtra("data")));
                        }
                    }
                    break;

                    case 264: {

                        // Returning from onReceive here behaves like the break below.
                        if (!running) {
                            return;
                        }

                        // A file read starts from chunk 0. The request data is fileNo followed by
                        // the hex form of the one-byte chunk index. startOfFile makes the next
                        // code 8 reply act as the first chunk.
                        chunkIndex = 0;
                        fileNo = intent.getStringExtra("file_no");

                        sendPacket(PrintPacket.buildCommandWithData("08", fileNo + PrintPacket.bytesToHex(new byte[]{(byte) chunkIndex})));
                        startOfFile = true;
                    }
                    break;

                    case 265: {

                        if (!running) {
                            return;
                        }

                        // A file write stores the list of hex chunk strings and sets both counters
                        // to its size. sendNextChunk then decrements totalChunks, so it counts
                        // chunks not yet sent. With 3 chunks, the first send leaves totalChunks at
                        // 2 and sends index 3-2-1 = 0.
                        fileNo = intent.getStringExtra("file_no");
                        fileName = intent.getStringExtra("filename");
                        fileData = intent.getStringArrayListExtra("file_data");
                        totalChunks = chunkCount = fileData.size();
                        sendNextChunk();
                    }
                    break;

                    case 267: {
                        if (running) {
                            sendPacket(PrintPacket.buildSimpleCommand("0B"));
                        }
                    }
                    break;

                }
            }
        }
    }

    /**
     * Binds local port 12805. On SocketException, such as the port being in use, the socket stays
     * null, so a later call tries again.
     */
    public void startClient() {

        if (socket != null) {
            return;
        }

        try {
            socket = new DatagramSocket(12805);

            if (packet == null) {

                packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            }

            // Starts the receive thread and the heartbeat, and sets running.
            startReceiving();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so it cannot interleave with the status broadcast at the end of each
     * receiveLoop pass. It may be called from the main thread, the heartbeat timer or the receive
     * thread, and each call broadcasts status false.
     */
    public synchronized void stopClient() {

        running = false;
        Intent intent = new Intent("com.selrador.inkjet.udpService.receive");
        intent.putExtra("cmd", 257);
        intent.putExtra("status", running);
        sendBroadcast(intent);

        // Nulling the packet makes a loop pass that is still running skip its frame instead of
        // reusing state.
        packet = null;

        if (thread != null) {
            // Interrupting does not wake a blocked DatagramSocket.receive; closing the socket
            // below does, by making receive throw.
            thread.interrupt();
            // Clearing thread before closing the socket makes the receive thread's exception
            // handler see it is no longer current, so it returns without calling stopClient again.
            thread = null;
        }

        if (socket != null) {
            socket.close();
            socket = null;
        }

        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }

        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public void sendPacket(final byte[] bytes) {

        // Address resolution and sending run on the pool, off the main thread. A frame is dropped
        // without error when the socket is already null.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(AppConfig.printerAddress);

                    DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, 12800);
                    if (socket != null) {
                        socket.send(packet);
                    }

                    AppLog.d("数据发送成功");

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void startReceiving() {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                AppLog.d("clientThread is running...");

                receiveLoop();//不断地尝试接收数据包
            }
        });

        // running must be true before the thread starts, or receiveLoop would exit on its first
        // check.
        running = true;
        thread.start();

        startHeartbeat();
    }

    /**
     * 循环接收数据
     */
    public final void receiveLoop() {

        while (running) {

            try {

                if (socket != null) {
                    socket.receive(packet);
                }

                // Set before validation, so even rejected frames keep the heartbeat from timing
                // out.
                lastReceiveTime = System.currentTimeMillis();

                AppLog.d("receive packet success...");

            } catch (IOException e) {

                AppLog.e("UDP数据包接收失败！线程停止");

                if (thread == Thread.currentThread()) {
                    stopClient();
                }
                e.printStackTrace();
                return;
            }

            // Also covers stopClient having nulled the packet between passes.
            if (packet == null || packet.getLength() == 0) {
                AppLog.e("无法接收UDP数据或者接收到的UDP数据为空");
                continue;
            }

            // Copies only the bytes received, because the buffer still holds leftovers from
            // earlier, longer frames.
            byte[] data = subBytes(packet.getData(), 0, packet.getLength());

            String packetStr = PrintPacket.bytesToHex(data);
            AppLog.d("receiveMessage: dataLength" + packet.getLength());

            if (!isValidPacket(data)) {

                if (packet != null) {
                    // receive shrinks the packet length to each frame's size, so it is reset to
                    // the full buffer, or later larger frames would be cut short.
                    packet.setLength(receiveBuffer.length);
                }

                AppLog.d((packetStr + " from " + packet.getAddress().getHostAddress())
                        + ":" + packet.getPort());

                Intent intent = new Intent("com.selrador.inkjet.udpService.receive");
                // A frame that fails validation is reported as cmd 409 with no other extras.
                intent.putExtra("cmd", 409);
                sendBroadcast(intent);
                continue;
            }

            AppLog.d("code:" + data[5] + "    " + packetStr + " from " + packet.getAddress().getHostAddress()
                    + ":" + packet.getPort());

            Intent intent = new Intent("com.selrador.inkjet.udpService.receive");

            // Byte 5 is the reply code. The payload starts at byte 7 and ends before two trailer
            // bytes, hence subBytes(data, 7, length - 9): a 12-byte frame yields bytes 7 to 9.
            switch (data[5]) {

                case 1: {
                    // Java bytes are signed, so values above 127 come out negative.
                    int battery = data[7];

                    intent.putExtra("cmd", 257);

                    intent.putExtra("battery", battery);

                    // isValidPacket's 19-byte minimum for code 1 covers every offset read here, up
                    // to byte 18.
                    int prints = PrintPacket.readIntLE(data, 8);
                    intent.putExtra("prints", prints);

                    // Built from a short at offset 12 and bytes 14 to 18, each formatted by
                    // BcdFormatter to width 2, joined with "/", " " and ":".
                    String date = PrintPacket.readShortLEAt(data, 12)
                            + "/" + BcdFormatter.format(data[14], 2)
                            + "/" + BcdFormatter.format(data[15], 2)
                            + " " + BcdFormatter.format(data[16], 2)
                            + ":" + BcdFormatter.format(data[17], 2)
                            + ":" + BcdFormatter.format(data[18], 2);

                    intent.putExtra("date", date);
                    // Acts as a placeholder; the status is rewritten under the lock just before
                    // broadcasting.
                    intent.putExtra("status", running);
                }
                break;

                case 2: {
                    byte[] bytes = subBytes(data, 7, data.length - 9);
                    intent.putExtra("cmd", 258);
                    intent.putExtra("data", bytes);
                }
                break;

                case 3: {
                    // Codes 3, 5 and 7 only trigger the matching follow-up request. Their
                    // broadcast carries no extras.
                    sendPacket(PrintPacket.buildSimpleCommand("02"));
                }
                break;

                case 4: {
                    byte[] bytes = subBytes(data, 7, data.length - 9);
                    intent.putExtra("cmd", 260);
                    intent.putExtra("data", bytes);
                }
                break;

                case 5: {
                    sendPacket(PrintPacket.buildSimpleCommand("04"));
                }
                break;

                case 6: {
                    byte[] bytes = subBytes(data, 7, data.length - 9);
                    intent.putExtra("cmd", 262);
                    intent.putExtra("data", bytes);
                }
                break;

                case 7: {
                    sendPacket(PrintPacket.buildSimpleCommand("06"));
                }
                break;

                case 8: {

                    // Byte 2 is the count of chunks still to come. As a signed byte, counts above
                    // 127 read as negative, and the frame then produces only an empty broadcast.
                    if (data[2] >= 0) {

                        // A continuation chunk arriving without a first chunk having been
                        // processed is reported as 409. break leaves the switch, and the broadcast
                        // below still goes out.
                        if (!startOfFile && (chunks == null || fileBytes == null)) {
                            intent.putExtra("cmd", 409);
                            intent.putExtra("file_name", fileName);

                            AppLog.e("包异常");
                            break;
                        }

                        if (startOfFile) {

                            Map<String, String> readFiles = (Map<String, String>) PreferenceUtils.getObject(MyApplication.getApplicationInstance(), "file_data");

                            if (readFiles == null) {
                                readFiles = new HashMap<>();
                            }

                            // The last four characters of the stored value for this file are
                            // compared with the short at offset 12. If the stored value is
                            // "98765432", "5432" matches 5432, and the read stops as 409 without
                            // further requests.
                            if (readFiles.containsKey(fileNo)) {

                                String time = readFiles.get(fileNo);

                                int len = time.length();
                                time = time.substring(len - 4);

                                int packetTail = PrintPacket.readShortLEAt(data, 12);

                                if (packetTail == Integer.parseInt(time)) {
                                    intent.putExtra("cmd", 409);
                                    intent.putExtra("file_name", fileName);

                                    AppLog.e("文件校验一样");
                                    break;
                                }
                            }

                            fileBytes = subBytes(data, 8, data.length - 10);
                            AppLog.e(PrintPacket.bytesToHex(new byte[]{data[7]}));
                            startOfFile = false;
                            // The first frame's counter plus one gives the chunk total; a counter
                            // of 4 means 5 chunks requested as indices 0 to 4. Each row is sized
                            // to the first chunk but is replaced as chunks arrive.
                            totalChunks = data[2] + 1;
                            chunks = new byte[totalChunks][fileBytes.length];
                        } else {
                            //隔包数据
                            fileBytes = BitmapFontUtils.concatBytes(fileBytes, subBytes(packet.getData(), 8, packet.getLength() - 10));
                        }

                        if (chunkIndex < 0 || chunkIndex >= chunks.length) {
                            intent.putExtra("cmd", 409);
                            intent.putExtra("file_name", fileName);

                            AppLog.e("包异常");
                            break;
                        }

                        // Progress is total minus counter. With 5 chunks, counter 4 shows "(1/5)"
                        // and counter 0 shows "(5/5)".
                        byte currentIndex = data[2];
                        intent.putExtra("cmd", 265);
                        intent.putExtra("data", -5);
                        intent.putExtra("data1", getResources().getString(R.string.file_reading) + "(" + (totalChunks - currentIndex) + "/" + totalChunks + ")");

                        // Stored at chunkIndex, the request count, not at the frame's own counter.
                        chunks[chunkIndex] = subBytes(data, 8, data.length - 10);

                        if (data[2] == 0) {
                            //单包的最后一包
                            fileBytes = subBytes(packet.getData(), 8, packet.getLength() - 10);
                            // fileLength is the final chunk's payload size, which lets
                            // saveConfigFile bound the last piece it writes.
                            fileLength = fileBytes.length;
                            saveConfigFile(chunks, fileLength);
                        } else {

                            // The next chunk is requested only while more remain and the total is
                            // at most 199; otherwise the reply is 409.
                            if (totalChunks <= 199 && chunkIndex + 1 < totalChunks) {

                                if (chunkIndex <= 199) {
                                    chunkIndex += 1;
                                    sendPacket(PrintPacket.buildCommandWithData("08", fileNo + PrintPacket.bytesToHex(new byte[]{(byte) chunkIndex})));
                                }
                            } else {
                                intent.putExtra("cmd", 409);
                                intent.putExtra("file_name", fileName);

                                AppLog.e("包异常");
                            }
                        }
                    }
                }
                break;

                case 9: {

                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }

                    byte[] bytes = subBytes(data, 7, data.length - 9);
                    // The first payload byte is the write status; 0 means the printer accepted the
                    // chunk.
                    byte status = bytes[0];

                    intent.putExtra("cmd", 265);

                    if (status == 0) {

                        //顺利
                        if (totalChunks - 1 >= 0) {

                            // This index is checked before sending, so a reply after the list is
                            // used up reports data 7 instead of reading past its end. With 3
                            // chunks and totalChunks at 2, nextChunk is 1.
                            int nextChunk = chunkCount - totalChunks;
                            if (fileData == null || nextChunk < 0 || nextChunk >= fileData.size()) {
                                intent.putExtra("data", 7);
                                break;
                            }

                            sendNextChunk();

                            intent.putExtra("data", -5);
                            // With 3 chunks, after sending the second one totalChunks is 1, so
                            // this shows "(2/3)".
                            intent.putExtra("data1", getResources().getString(R.string.file_sending) + "(" + (chunkCount - totalChunks) + "/" + chunkCount + ")");
                        } else {
                            // Once totalChunks reaches 0, the next success reply reports data 0
                            // and sends nothing more.
                            intent.putExtra("data", 0);
                        }

                    } else {
                        //传输失败
                        intent.putExtra("data", 7);
                    }

                }
                break;

                case 11: {

                    if (data[2] >= 0) {

                        if (startOfFile) {
                            fileBytes = subBytes(data, 8, data.length - 10);
                            AppLog.e(PrintPacket.bytesToHex(new byte[]{data[7]}));
                            startOfFile = false;
                        }

                        // Only the frame with counter 0 is passed on. Its payload is taken from
                        // byte 7 to before the trailer, and that slice alone is what
                        // saveDeviceInfo receives.
                        if (data[2] == 0) {
                            //最后一包
                            fileBytes = subBytes(packet.getData(), 7, packet.getLength() - 9);
                            fileLength = fileBytes.length;
                            saveDeviceInfo(fileBytes);
                        }
                    }
                }
                break;
            }

            // A status read just before a stop is sent with the flag as it is now, and in step
            // with stopClient's own broadcast, so it can't arrive after that one as connected.
            synchronized (this) {
                if (intent.hasExtra("status")) {
                    intent.putExtra("status", running);
                }
                sendBroadcast(intent);
            }

            // Reset for the next receive, as above.
            if (packet != null) {
                packet.setLength(receiveBuffer.length);
            }
        }
    }

    /**
     * A frame must pass five checks. It needs at least 10 bytes, leading bytes 165 and 90,
     * trailing bytes 255 and 168, and role byte 6 equal to 1. A code 1 frame needs at least 19
     * bytes. The length field in bytes 3 and 4 must equal the total minus 5, so a 12-byte frame
     * needs 7.
     */
    public final boolean isValidPacket(byte[] data) {
        int len = data.length;

        if (len < 10) {
            AppLog.e("数据长度异常  " + len);
            return false;
        }

        // Masking with 255 makes signed bytes compare as 0 to 255.
        if ((data[0] & 255) != 165 || (data[1] & 255) != 90
                || (data[len - 2] & 255) != 255 || (data[len - 1] & 255) != 168) {
            AppLog.e("包头包尾异常");
            return false;
        }

        if (data[6] != 0x01) {
            AppLog.e("角色异常");
            return false;
        }

        if (data[5] == 1 && len < 19) {
            AppLog.e("数据长度异常  " + len);
            return false;
        }

        //检测数据有效性长度
        int dataLength = PrintPacket.readShortLE(new byte[]{data[3], data[4]});

        if (dataLength != len - 5) {
            AppLog.e("数据有效长度异常");
            return false;
        }

        return true;
    }

    /**
     * The timer fires every 10 seconds from the start. If the last receive was at 0, ticks at 30 s
     * send a "01" probe, and the tick at 100 s stops the client. A "01" request also goes out at
     * once.
     */
    public final void startHeartbeat() {

        scheduleTimer = new ScheduleTimer();
        scheduleTimer.setOnScheduleListener(new ScheduleTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {

                long current = System.currentTimeMillis();

                if (current - lastReceiveTime > 90 * 1000) {
                    AppLog.d("超时，对方已经下线");

                    stopClient();

                } else if ((current - lastReceiveTime) > 21 * 1000) { //21秒没回复，对方可能已经下线

                    byte[] command = PrintPacket.buildSimpleCommand("01");

                    sendPacket(command);

                }
            }
        });

        scheduleTimer.start(0L, 10 * 1000L);

        sendPacket(PrintPacket.buildSimpleCommand("01"));

        if (pendingDeviceInfo) {

            // Handler binds to the calling thread's Looper. startClient is reached from the
            // receiver on the main thread, which has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPacket(PrintPacket.buildSimpleCommand("0B"));
                }
            }, 2000L);

        }
    }

    public String fileNo = "01";

    public String fileName = "01";

    /**
     * Chunk total of the file being written; it stays fixed while the write runs.
     */
    public int chunkCount = 0;

    /**
     * During a write, chunks not yet sent; during a read, the chunk total taken from the first
     * frame.
     */
    public int totalChunks = 0;

    /**
     * Byte count of the last chunk read.
     */
    public int fileLength;

    public byte[] fileBytes;

    public List<String> fileData;

    /**
     * Set by cmd 264 so that the next code 8 or 11 frame is treated as the first one.
     */
    public boolean startOfFile = false;

    /**
     * Index of the chunk last requested during a read, used as the slot in chunks.
     */
    public int chunkIndex = 0;

    /**
     * Payload of each chunk of the file being read, indexed by request order.
     */
    public byte[][] chunks;

    /**
     * Writes the bytes to a CSV temp file, then reads them back. The header line is skipped and
     * the next line becomes the device record, with its first field saved as "device_sn". The line
     * after that is ignored, and later lines become data entries. Lines with fewer than four
     * fields are skipped but still counted. The result is stored as JSON under "device_info".
     */
    public final void saveDeviceInfo(byte[] bytes) {

        String fileName = Environment.getExternalStorageDirectory() + "/Inkjet/Temp/device_info.csv";
        FileUtils.createDirs(Environment.getExternalStorageDirectory() + "/Inkjet/Temp/");

        try (OutputStream os = new FileOutputStream(fileName)) {

            os.write(bytes, 0, bytes.length);

            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns before parsing, leaving pendingDeviceInfo set.
            return;
        }

        try (FileInputStream fis = new FileInputStream(fileName)) {

            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String strLine = bufferedReader.readLine(); // get column name

            int lineCount = 0;

            String[] itemArr = null;

            DeviceInfoData deviceInfoData = new DeviceInfoData();
            List<DeviceInfoData.DataBean> data = new ArrayList<>();

            while ((strLine = bufferedReader.readLine()) != null) {

                AppLog.e(strLine);

                // For the lines header, "A,B,C,D", "x", "1,2,3,4", the record comes from
                // "A,B,C,D", "x" is ignored and "1,2,3,4" becomes one entry.
                if (lineCount == 0) {
                    itemArr = strLine.split(",");

                    if (itemArr.length < 4) {
                        lineCount++;
                        continue;
                    }

                    deviceInfoData = new DeviceInfoData(itemArr[0], itemArr[1], itemArr[2], itemArr[3]);

                    PreferenceUtils.putString(MyApplication.getApplicationInstance(), "device_sn", itemArr[0]);
                }

                if (lineCount >= 2) {

                    itemArr = strLine.split(",");

                    if (itemArr.length < 4) {
                        lineCount++;
                        continue;
                    }

                    data.add(new DeviceInfoData.DataBean(itemArr[0], itemArr[1], itemArr[2], itemArr[3]));
                }

                lineCount++;
            }

            deviceInfoData.setData(data);

            String infoJson = new Gson().toJson(deviceInfoData);

            PreferenceUtils.putString(MyApplication.getApplicationInstance(), "device_info", infoJson);

            // Cleared only after parsing finishes, so the device info is not requested again until
            // the next connection.
            pendingDeviceInfo = false;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current time under fileNo in the "file_data" map, which a later read compares
     * against. It writes the chunks to "<fileNo as int>-<time>.config" and broadcasts cmd 264 with
     * that name, or "#" on failure. Integer.valueOf turns "03" into 3.
     */
    public final void saveConfigFile(byte[][] chunks, int fileLength) {

        long lastModified = System.currentTimeMillis();

        Map<String, String> readFiles = (Map<String, String>) PreferenceUtils.getObject(MyApplication.getApplicationInstance(), "file_data");

        if (readFiles == null) {
            readFiles = new HashMap<>();
        }

        readFiles.put(fileNo, lastModified + "");

        String newFileName = Integer.valueOf(fileNo) + "-" + lastModified;

        PreferenceUtils.putObject(MyApplication.getApplicationInstance(), "file_data", readFiles);

        String fileName = Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/" + newFileName + ".config";
        FileUtils.createDirs(Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/");

        Intent intent = new Intent("com.selrador.inkjet.udpService.receive");
        intent.putExtra("cmd", 264);

        try {
            if (chunks == null || chunks.length == 0 || chunks[0] == null || chunks[0].length < 16) {
                throw new IOException("chunk data out of range");
            }

            // Reads an offset from chunk 0 at byte 12 and treats it as a position in a sequence of
            // 4000-byte chunks. 8200 gives chunk 2, offset 200, and 8000 gives chunk 2, offset 0.
            int startIndex = PrintPacket.readIntLE(chunks[0], 12);

            int start;
            int startIndexOfStart;

            if (startIndex % 4000 == 0) {
                start = startIndex / 4000;
                startIndexOfStart = 0;
            } else {
                start = startIndex / 4000;
                startIndexOfStart = startIndex % 4000;
            }

            byte[] lastChunk = chunks[chunks.length - 1];
            // Any out-of-range value takes the IOException path, which reports "#".
            if (startIndex < 0 || start >= chunks.length || chunks[start] == null
                    || startIndexOfStart > chunks[start].length
                    || lastChunk == null || fileLength < 0 || fileLength > lastChunk.length) {
                throw new IOException("chunk data out of range");
            }

            byte[] tempFirst = subBytes(chunks[start], startIndexOfStart, chunks[start].length - startIndexOfStart);
            byte[] tempEnd = subBytes(chunks[chunks.length - 1], 0, fileLength);

            try (OutputStream stream = new FileOutputStream(fileName, false)) {
                // Writes the rest of chunk start from its offset, the whole middle chunks, then
                // the first fileLength bytes of the last chunk. If start is the last chunk, only
                // the i == 0 write runs, so tempEnd is not used.
                for (int i = 0; i < chunks.length - start; i++) {
                    if (i == 0) {
                        stream.write(tempFirst, 0, tempFirst.length);
                    } else if (i == chunks.length - start - 1) {
                        stream.write(tempEnd, 0, tempEnd.length);
                    } else {
                        stream.write(chunks[start + i], 0, chunks[start + i].length);
                    }
                }

                stream.flush();
            }

            AppLog.e("文件保存成功");

            intent.putExtra("file_name", newFileName);

        } catch (IOException e) {
            e.printStackTrace();

            intent.putExtra("file_name", "#");
        }

        sendBroadcast(intent);

    }

    /**
     * Decrements first, then sends index chunkCount - totalChunks - 1 with the remaining count as
     * the trailing byte; totalChunks 0 marks the last chunk.
     */
    public final void sendNextChunk() {
        totalChunks -= 1;

        sendPacket(PrintPacket.buildFrame("09", fileNo + fileData.get(chunkCount - totalChunks - 1), PrintPacket.bytesToHex(new byte[]{(byte) totalChunks})));

        // Refreshing the receive time at each send makes the heartbeat measure silence from the
        // latest chunk.
        if (retryTimer == null) {
            lastReceiveTime = System.currentTimeMillis();
        }
    }

    /**
     * Copies count bytes starting at begin. A negative count or a range past the end of src
     * throws, so callers rely on isValidPacket's 10-byte minimum for their length arithmetic.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
