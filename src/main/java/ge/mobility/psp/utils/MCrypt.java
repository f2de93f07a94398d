package ge.mobility.psp.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode, compatible with PHP mcrypt: the input is padded with zero bytes to a
 * multiple of 16 bytes and no other padding is added. Requests are sent as the hex form of the
 * encrypted bytes.
 */
public class MCrypt {

    /**
     * The AES block size in bytes.
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * Initialisation vector and key shared with the server; both must be exactly 16 characters.
     */
    private static final String iv = "0123456789abcdef";
    private static final String SecretKey = "fedcba9876543210";

    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private Cipher cipher;

    public MCrypt() {
        try {
            ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));
            keyspec = new SecretKeySpec(SecretKey.getBytes("UTF-8"), "AES");
            // With NoPadding, doFinal fails on input that is not a whole number of blocks, so
            // every input goes through padBytes first.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts the UTF-8 bytes of text, zero-padded to a whole number of blocks.
     */
    public byte[] encrypt(String text) throws Exception {
        // Empty input is rejected, so encrypt never returns an empty array.
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            // Re-initialised with the same IV on every call, so the same text always gives the
            // same bytes.
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            // Example: 5 bytes of text encrypt to 16 bytes, 16 stay 16, and 17 become 32.
            return cipher.doFinal(padBytes(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // The cause is kept, and the message is tagged with the method.
            throw new Exception("[encrypt] " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts the hex string made by bytesToHex(encrypt(...)) and removes the trailing zero
     * padding, so the original bytes are returned.
     */
    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // The hex must stand for a whole number of blocks, that is a multiple of 32
            // characters, or doFinal fails.
            byte[] decrypted = cipher.doFinal(hexToBytes(code));
            int end = decrypted.length;
            // Every trailing zero byte is removed, padding or not; a block of only zero bytes
            // gives an empty array.
            while (end > 0 && decrypted[end - 1] == 0) {
                end--;
            }
            return Arrays.copyOf(decrypted, end);
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage(), e);
        }
    }

    /**
     * Lower-case hex, two characters per byte; null gives null.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] hexDigits = "0123456789abcdef".toCharArray();
        StringBuilder str = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Java bytes are signed and >> keeps the sign, so the mask keeps only four bits;
            // example: (byte) 0xA5 gives "a5".
            str.append(hexDigits[(b >> 4) & 0x0F]);
            str.append(hexDigits[b & 0x0F]);
        }
        return str.toString();
    }

    /**
     * Reverse of bytesToHex; accepts either case. Null gives null, and an odd length or a non-hex
     * character throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string has an odd length");
        }
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            int high = Character.digit(str.charAt(i * 2), 16);
            int low = Character.digit(str.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + str);
            }
            // Example: "4f" gives 0x4f; the cast keeps the low 8 bits, so "ff" gives -1.
            buffer[i] = (byte) ((high << 4) | low);
        }
        return buffer;
    }

    /**
     * Zero-pads source to the next multiple of the block size; a length that is already a
     * multiple is left as it is, like PHP mcrypt.
     */
    private static byte[] padBytes(byte[] source) {
        int remainder = source.length % BLOCK_SIZE;
        if (remainder == 0) {
            return source;
        }
        // Example: 20 bytes leave remainder 4, so 12 zero bytes are added to make 32.
        return Arrays.copyOf(source, source.length + BLOCK_SIZE - remainder);
    }
}
