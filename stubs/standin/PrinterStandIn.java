package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain stand-in for the handheld inkjet printer, a device these machines lack: a UDP peer on
 * 127.0.0.1:12800 that answers the app's frames (A5 5A | flag | length | code | role | payload |
 * FF A8) from its own state: its battery, print count and clock, the print, system and counter
 * blocks it was last sent, the files it was sent per slot, and its device-info CSV. Replies go to
 * the sender's address and port.
 */
public class PrinterStandIn implements AutoCloseable {
    public static final int PORT = 12800;
    public static final int CHUNK = 4000;

    public final String serialNumber;
    public int battery;
    public int printCount;
    public int inkNumber = 1;
    public long clockOffsetMillis = 0;
    public byte[] printBlock = {1, 0, 0, 0, 5, 50, 3, 0, 1, 0, 0, 0};
    public byte autoSync = 0;
    public byte[] counterBlock = new byte[40];
    public final Map<Integer, byte[]> files = new TreeMap<>();
    private final Map<Integer, ByteArrayOutputStream> uploads = new TreeMap<>();
    private final DatagramSocket socket;
    private final Thread thread;

    public PrinterStandIn(String serialNumber, int battery, int printCount) throws SocketException {
        this.serialNumber = serialNumber;
        this.battery = battery;
        this.printCount = printCount;
        counterBlock[0] = 3;
        counterBlock[20] = 6;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        thread = new Thread(this::serve, "printer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
                byte[] reply = answer(frame);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The reply to one frame from the app, or null for a frame it ignores.
     */
    public synchronized byte[] answer(byte[] frame) {
        if (frame.length < 10 || (frame[0] & 0xFF) != 0xA5 || (frame[1] & 0xFF) != 0x5A) {
            return null;
        }
        int flag = frame[2] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 7, frame.length - 2);
        switch (frame[5]) {
            case 0x01:
                return frame(0x01, 0, status());
            case 0x02:
                return frame(0x02, 0, printBlock);
            case 0x03:
                printBlock = data;
                return frame(0x03, 0, new byte[]{0});
            case 0x04:
                return frame(0x04, 0, systemBlock());
            case 0x05:
                setClock(data);
                return frame(0x05, 0, new byte[]{0});
            case 0x06:
                return frame(0x06, 0, counterBlock);
            case 0x07:
                counterBlock = data;
                return frame(0x07, 0, new byte[]{0});
            case 0x08:
                return fileChunk(slot(data[0]), data[1] & 0xFF);
            case 0x09:
                return receiveChunk(slot(data[0]), flag, Arrays.copyOfRange(data, 1, data.length));
            case 0x0B:
                return frame(0x0B, 0, deviceInfo().getBytes(StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    /**
     * The slot byte is the slot's two decimal digits read as hex: 0x10 is slot 10.
     */
    private static int slot(byte value) {
        return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
    }

    private byte[] status() {
        Calendar now = clock();
        byte[] payload = new byte[12];
        payload[0] = (byte) battery;
        putInt(payload, 1, printCount);
        payload[5] = (byte) now.get(Calendar.YEAR);
        payload[6] = (byte) (now.get(Calendar.YEAR) >> 8);
        payload[7] = (byte) (now.get(Calendar.MONTH) + 1);
        payload[8] = (byte) now.get(Calendar.DAY_OF_MONTH);
        payload[9] = (byte) now.get(Calendar.HOUR_OF_DAY);
        payload[10] = (byte) now.get(Calendar.MINUTE);
        payload[11] = (byte) now.get(Calendar.SECOND);
        return payload;
    }

    private byte[] systemBlock() {
        byte[] status = status();
        byte[] block = new byte[8];
        block[0] = autoSync;
        System.arraycopy(status, 5, block, 1, 7);
        return block;
    }

    public Calendar clock() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + clockOffsetMillis);
        return now;
    }

    private void setClock(byte[] block) {
        autoSync = block[0];
        Calendar set = Calendar.getInstance();
        set.set((block[1] & 0xFF) | (block[2] & 0xFF) << 8, block[3] - 1, block[4], block[5], block[6], block[7]);
        set.set(Calendar.MILLISECOND, 0);
        clockOffsetMillis = set.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Chunk index of the file in slot: flag is the number of chunks after it. An empty slot
     * answers with an empty file.
     */
    private byte[] fileChunk(int slot, int index) {
        byte[] file = files.getOrDefault(slot, new byte[0]);
        int total = Math.max(1, (file.length + CHUNK - 1) / CHUNK);
        if (index >= total) {
            return null;
        }
        int from = index * CHUNK;
        byte[] payload = new byte[1 + Math.min(CHUNK, file.length - from)];
        payload[0] = (byte) (slot / 10 << 4 | slot % 10);
        System.arraycopy(file, from, payload, 1, payload.length - 1);
        return frame(0x08, total - 1 - index, payload);
    }

    /**
     * Appends a chunk of the file being sent to slot; flag 0 marks the last one, which makes it
     * the slot's file.
     */
    private byte[] receiveChunk(int slot, int flag, byte[] chunk) {
        ByteArrayOutputStream upload = uploads.computeIfAbsent(slot, s -> new ByteArrayOutputStream());
        upload.write(chunk, 0, chunk.length);
        if (flag == 0) {
            files.put(slot, upload.toByteArray());
            uploads.remove(slot);
        }
        return frame(0x09, 0, new byte[]{0});
    }

    /**
     * The device-info CSV: a header, the printer's own line, a header for the rows, then one row
     * per slot it holds a file in (slot, bytes, version stamp, chunks).
     */
    public String deviceInfo() {
        StringBuilder csv = new StringBuilder("sn,exp,print_count,ink_number\n")
                .append(serialNumber).append(",2030-12-31,").append(printCount).append(',').append(inkNumber).append('\n')
                .append("slot,bytes,stamp,chunks\n");
        for (Map.Entry<Integer, byte[]> file : files.entrySet()) {
            byte[] bytes = file.getValue();
            int stamp = bytes.length >= 6 ? (bytes[4] & 0xFF) | (bytes[5] & 0xFF) << 8 : 0;
            csv.append(file.getKey()).append(',').append(bytes.length).append(',').append(stamp).append(',')
                    .append((bytes.length + CHUNK - 1) / CHUNK).append('\n');
        }
        return csv.toString();
    }

    /**
     * A reply frame: role 01 and length = total - 5.
     */
    public static byte[] frame(int code, int flag, byte[] payload) {
        byte[] frame = new byte[payload.length + 9];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        frame[2] = (byte) flag;
        frame[3] = (byte) (frame.length - 5);
        frame[4] = (byte) ((frame.length - 5) >> 8);
        frame[5] = (byte) code;
        frame[6] = 0x01;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 2] = (byte) 0xFF;
        frame[frame.length - 1] = (byte) 0xA8;
        return frame;
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
