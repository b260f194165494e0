package app.net.endpoint;

public class Base64Encoder {
    private static final char[] ALPHABET = buildAlphabet();

    static {
        buildDecodeTable();
    }

    private static char sixBitToChar(int i) {
        return Base64Encoder.ALPHABET[i & 0x3f];
    }

    /**
     * Encode a series of bytes as Base64 characters, padding the last group with '='.
     *
     * @param input the array to read bytes from.
     * @param inputOffset the offset to start reading bytes from.
     * @param inputLength the number of bytes to encode.
     * @param output the array to write characters to.
     * @param outputOffset the offset to start writing characters to.
     * @return the new output offset.
     */
    public static int encodeInto(final byte[] input, int inputOffset, int inputLength, final char[] output, int outputOffset) {

        int inputEnd = inputOffset + inputLength;
        while (inputEnd - inputOffset >= 3) {
            output[outputOffset++] = Base64Encoder.sixBitToChar((input[inputOffset] >> 2));
            output[outputOffset++] = Base64Encoder.sixBitToChar((((input[inputOffset] & 0x3) << 4) | ((input[inputOffset + 1] >> 4) & 0xf)));
            output[outputOffset++] = Base64Encoder.sixBitToChar(((input[inputOffset + 1] & 0xf) << 2) | ((input[inputOffset + 2] >> 6) & 0x3));
            output[outputOffset++] = Base64Encoder.sixBitToChar(input[inputOffset + 2] & 0x3f);

            inputLength -= 3;
            inputOffset += 3;
        }

        if (inputLength == 1) {
            output[outputOffset++] = Base64Encoder.sixBitToChar((input[inputOffset] >> 2));
            output[outputOffset++] = Base64Encoder.sixBitToChar(((input[inputOffset] & 0x3) << 4));
            output[outputOffset++] = '=';
            output[outputOffset++] = '=';
        }

        if (inputLength == 2) {
            output[outputOffset++] = Base64Encoder.sixBitToChar((input[inputOffset] >> 2));
            output[outputOffset++] =
                    Base64Encoder.sixBitToChar((((input[inputOffset] & 0x3) << 4) | ((input[inputOffset + 1] >> 4) & 0xf)));
            output[outputOffset++] = Base64Encoder.sixBitToChar(((input[inputOffset + 1] & 0xf) << 2));
            output[outputOffset++] = '=';
        }

        return outputOffset;
    }

    /**
     * Encode an array of bytes using Base64 into a String.
     *
     * @param bytes the array of bytes to encode.
     * @return the encoded value.
     */
    public static String encodeBytes(byte[] bytes) {
        return encodeRange(bytes, 0, bytes.length);
    }

    /**
     * Encode a range of bytes using Base64.
     * <p>
     * This method encodes a range of bytes from the given input array and
     * returns a new string containing the encoded value.
     * </p>
     *
     * @param bytes the array of bytes to encode.
     * @param start the start index into the array.
     * @param length the number of bytes to encode.
     *
     * @return the encoded bytes as a new string.
     */
    public static String encodeRange(byte[] bytes, int start, int length) {
        char[] output = new char[((length + 2) / 3) * 4];
        encodeInto(bytes, start, length, output, 0);
        return new String(output);
    }

    private static byte[] buildDecodeTable() {
        byte[] table = new byte[128];
        // Fill with -1 to represent invalid characters
        for (int i = 0; i < 128; i++) {
            table[i] = -1;
        }
// Insert the ranges of base64 chars 'A' to 'Z', 'a' to 'z', '0' to '9', '+' and '/'.
        for (int i = 'A'; i <= 'Z'; i++) {
            table[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            table[i] = (byte) (i - 'a' + ('Z' - 'A') + 1);
        }

        for (int i = '0'; i <= '9'; i++) {
            table[i] = (byte) (i - '0' + ('Z' - 'A') + ('z' - 'a' + 1) + 1);
        }

        table['+'] = (byte) 62;
        table['/'] = (byte) 63;
        table['='] = (byte) 127;

        return table;
    }

    private static char[] buildAlphabet() {
        char[] alphabet = new char[64];
        for (int i = 0; i < 26; i++) {
            alphabet[i] = (char) (i + 'A');
        }

        for (int i = 26; i < 52; i++) {
            alphabet[i] = (char) (i + 'a' - 26);
        }

        for (int i = 52; i < 62; i++) {
            alphabet[i] = (char) (i + '0' - 52);
        }

        alphabet[62] = '+';
        alphabet[63] = '/';

        return alphabet;
    }

}
