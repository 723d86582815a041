/*
 * Converts between hex strings, byte arrays and little-endian integers, and builds printer command
 * frames and packed bitmaps from them. buildFrame assembles a hex string and hands it to
 * hexStringToBytes. Its length field comes from encodeUint16LE, written out through bytesToHex.
 * packWordModel and packWordModelWide first turn the input grid on its side with transpose or
 * transposeClipped, then pack each resulting row into bytes, most significant bit first. All
 * methods are static and keep no state.
 */
package app.codec;

import app.prefs.AppLog;

public class PrintPacket {
    /**
     * Produces two lowercase hex digits per byte and pads single digits with a zero, so {10, -1}
     * gives "0aff". Null or empty input returns null rather than "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                String stmp = Integer.toHexString(b & 255);
                if (stmp.length() < 2) {
                    sb.append("0");
                }
                sb.append(stmp);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Reads an unsigned 16-bit little-endian value from the first two bytes, so {0x34, 0x12} gives
     * 0x1234.
     */
    public static int readShortLE(byte[] pdataBuf) {
        return (pdataBuf[0] & 255) | ((pdataBuf[1] & 255) << 8);
    }

    public static int readShortLEAt(byte[] data, int offset) {
        return ((data[offset + 1] & 255) << 8) | (data[offset] & 255);
    }

    /**
     * The top byte is shifted into bit 31, so values of 0x80000000 and above come back negative.
     */
    public static int readIntLE(byte[] data, int offset) {
        return (data[offset] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16) | ((data[offset + 3] & 255) << 24);
    }

    /**
     * Looks the character up among uppercase digits only, so a lowercase or non-hex character
     * gives -1; hexStringToBytes uppercases its input before calling this.
     */
    public static byte hexDigitValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static byte[] buildSimpleCommand(String stringCode) {
        return buildFrame(stringCode, "00", "00");
    }

    public static byte[] buildCommandWithData(String stringCode, String stringData) {
        return buildFrame(stringCode, stringData, "00");
    }

    /**
     * The frame is "A55A", the flag, a two-byte little-endian length, the code, a "00" byte, the
     * data and "FFA8". The length counts the data bytes plus 4. buildSimpleCommand("10") has one
     * data byte, so the length is 5, written "0500", and the result is the 10-byte frame A5 5A 00
     * 05 00 10 00 00 FF A8. Code and data must be even-length hex strings.
     */
    public static byte[] buildFrame(String stringCode, String stringData, String flag) {
        String sendData = "A55A" + flag + bytesToHex(encodeUint16LE((stringData.length() / 2) + 4)) + stringCode + "00" + stringData + "FFA8";
        AppLog.d("code:" + stringCode + "  Len :" + (sendData.length() / 2) + "\tdata:" + sendData);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sendData.length() / 2; i++) {
            sb.append(sendData.substring(i * 2, (i * 2) + 2));
            sb.append(" ");
        }
        AppLog.d("\tdata:" + sb.toString());
        return hexStringToBytes(sendData);
    }

    /**
     * Each input column becomes one run of ceil(rows/8) bytes, with the first row in the top bit.
     * With 5 rows, each column packs into one byte using bits 7 to 3, and bits 2 to 0 stay zero.
     */
    public static byte[] packWordModel(byte[][] b) {
        int byteLen;
        int va;
        logMatrix(b);
        byte[][] transposed = transpose(b);
        byte[] packed = new byte[(transposed.length * (transposed[0].length % 8 == 0 ? transposed[0].length / 8 : (transposed[0].length / 8) + 1))];
        if (transposed[0].length % 8 == 0) {
            byteLen = transposed[0].length / 8;
            va = 0;
        } else {
            byteLen = (transposed[0].length / 8) + 1;
            va = transposed[0].length % 8;
        }
        for (int i = 0; i < transposed.length; i++) {
            for (int j = 0; j < byteLen; j++) {
                if (j == byteLen - 1 && va != 0) {
                    for (int n = 0; n < va; n++) {
                        // For a partial last byte, only the va leftover cells are ORed in,
                        // left-aligned. The new array starts zeroed, so the unused low bits remain
                        // 0.
                        packed[(i * byteLen) + j] |= (byte) (transposed[i][(j * 8) + n] << (7 - n));
                    }
                } else {
                    packed[(i * byteLen) + j] = (byte) ((transposed[i][j * 8] << 7) | (transposed[i][(j * 8) + 1] << 6) | (transposed[i][(j * 8) + 2] << 5) | (transposed[i][(j * 8) + 3] << 4) | (transposed[i][(j * 8) + 4] << 3) | (transposed[i][(j * 8) + 5] << 2) | (transposed[i][(j * 8) + 6] << 1) | transposed[i][(j * 8) + 7]);
                }
            }
        }
        logMatrixBits(transposed);
        return packed;
    }

    /**
     * Always gives 19 bytes (152 bits) per input column, because transposeClipped pads each column
     * to 152 entries and ignores input rows past 150.
     */
    public static byte[] packWordModelWide(byte[][] b) {
        byte[][] transposed = transposeClipped(b);
        byte[] packed = new byte[(transposed.length * 19)];
        for (int i = 0; i < transposed.length; i++) {
            for (int j = 0; j < 19; j++) {
                packed[(i * 19) + j] = (byte) ((transposed[i][j * 8] << 7) | (transposed[i][(j * 8) + 1] << 6) | (transposed[i][(j * 8) + 2] << 5) | (transposed[i][(j * 8) + 3] << 4) | (transposed[i][(j * 8) + 4] << 3) | (transposed[i][(j * 8) + 5] << 2) | (transposed[i][(j * 8) + 6] << 1) | transposed[i][(j * 8) + 7]);
            }
        }
        return packed;
    }

    public static byte[] hexStringToBytes(String src) {
        if (src == null || src.equals("")) {
            return null;
        }
        // An odd-length string drops its last character, because the length is halved.
        byte[] ret = new byte[(src.length() / 2)];
        char[] tmp = src.toUpperCase().toCharArray();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) (((hexDigitValue(tmp[i * 2]) << 4) | hexDigitValue(tmp[(i * 2) + 1])) & 255);
        }
        return ret;
    }

    public static void logMatrix(byte[][] b) {
        for (int i = 0; i < b.length; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < b[i].length; j++) {
                sb.append((int) b[i][j]);
            }
            // debug text, built but not printed
            String line = "A" + i + sb.toString();
        }
    }

    public static void logMatrixBits(byte[][] b) {
        for (int i = 0; i < b.length; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < b[i].length; j++) {
                if (b[i][j] == 1) {
                    sb.append("-");
                } else {
                    sb.append((int) b[i][j]);
                }
            }
            // debug text, built but not printed
            String line = "A" + i + sb.toString();
        }
    }

    /**
     * Uses the first row's length for every row, so b needs at least one row and no row shorter
     * than the first.
     */
    public static byte[][] transpose(byte[][] b) {
        int r = b.length;
        int l = b[0].length;
        byte[][] result = new byte[l][r];
        for (int i = 0; i < r; i++) {
            for (int j = 0; j < l; j++) {
                result[j][i] = b[i][j];
            }
        }
        return result;
    }

    public static byte[][] transposeClipped(byte[][] b) {
        int r = b.length;
        int l = b[0].length;
        // The width is fixed at 152, so positions 150 and 151 of each result row stay zero.
        byte[][] result = new byte[l][152];
        for (int i = 0; i < r && i < 150; i++) {
            for (int j = 0; j < l; j++) {
                result[j][i] = b[i][j];
            }
        }
        return result;
    }

    /**
     * Keeps only the low 16 bits, low byte first, so 300 gives {0x2C, 0x01}.
     */
    public static byte[] encodeUint16LE(int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255)};
    }

    public static byte[] encodeUint32LE(int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
    }
}
