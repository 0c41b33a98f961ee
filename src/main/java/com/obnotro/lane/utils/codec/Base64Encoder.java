package com.obnotro.lane.utils.codec;

/**
 * Base64 encoder that turns every 3 input bytes into a 4-character group.
 */
public class Base64Encoder
{
    // Standard base64 encoding table
    private final static byte[] alphabet =
            {
                    (byte)'A',(byte)'B',(byte)'C',(byte)'D',(byte)'E',(byte)'F',(byte)'G',
                    (byte)'H',(byte)'I',(byte)'J',(byte)'K',(byte)'L',(byte)'M',(byte)'N',
                    (byte)'O',(byte)'P',(byte)'Q',(byte)'R',(byte)'S',(byte)'T',(byte)'U',
                    (byte)'V',(byte)'W',(byte)'X',(byte)'Y',(byte)'Z',(byte)'a',(byte)'b',
                    (byte)'c',(byte)'d',(byte)'e',(byte)'f',(byte)'g',(byte)'h',(byte)'i',
                    (byte)'j',(byte)'k',(byte)'l',(byte)'m',(byte)'n',(byte)'o',(byte)'p',
                    (byte)'q',(byte)'r',(byte)'s',(byte)'t',(byte)'u',(byte)'v',(byte)'w',
                    (byte)'x',(byte)'y',(byte)'z',(byte)'0',(byte)'1',(byte)'2',(byte)'3',
                    (byte)'4',(byte)'5',(byte)'6',(byte)'7',(byte)'8',(byte)'9',(byte)'+',
                    (byte)'/'
            };

    /**
     * Encodes the final 1 to 3 bytes into one 4-byte group at out[sOut]. Any other length writes
     * nothing.
     */
    private static byte[] encodeRemainder(byte[] buf, int start, int length, byte[] out, int sOut, byte[] alphabet)
    {
        // Each "(b << 24) >>> n" drops the sign extension of a negative byte: with n = 8, 0xFF
        // becomes 0xFF000000 and then 0x00FF0000. Missing bytes count as zero, so x always fits in
        // 24 bits.
        int x = (length > 0 ? (buf[start]   << 24) >>>  8 : 0) |
                (length > 1 ? (buf[start+1] << 24) >>> 16 : 0) |
                (length > 2 ? (buf[start+2] << 24) >>> 24 : 0);

        switch (length)
        {
            // One byte gives two characters plus "==", and two bytes give three characters plus
            // "=".
            case 1:
                // No mask is needed here, because x has only 24 bits and shifting by 18 leaves
                // just the top 6.
                out[sOut]   = alphabet[(x >>> 18)       ];
                out[sOut+1] = alphabet[(x >>> 12) & 0x3f];
                out[sOut+2] = (byte)'=';
                out[sOut+3] = (byte)'=';
                break;
            case 2:
                out[sOut]   = alphabet[(x >>> 18)       ];
                out[sOut+1] = alphabet[(x >>> 12) & 0x3f];
                out[sOut+2] = alphabet[(x >>>  6) & 0x3f];
                out[sOut+3] = (byte)'=';
                break;
            case 3:
                out[sOut]   = alphabet[(x >>> 18)       ];
                out[sOut+1] = alphabet[(x >>> 12) & 0x3f];
                out[sOut+2] = alphabet[(x >>>  6) & 0x3f];
                out[sOut+3] = alphabet[(x       ) & 0x3f];
                break;
            default:
                break;

        }
        return out;
    }
    /**
     * base64 encode a byte array
     */
    public static String encode(byte[] buf)
    {
        // buf must not be null. The output is always padded and has no line breaks.
        return encodeToString(buf, 0, buf.length, alphabet, true);
    }

    /**
     * Encode and convert to string
     *
     * @param buf   a byte array to encode
     * @param start an offset into the byte array to start encoding
     * @param len   the number of bytes to be encoded
     * @param alphabet an array of bytes representing the encoding table to use (64 bytes)
     * @param padding whether to include trailing '=' characters to pad the output string to be a multiple of 4
     * @return a base 64 encoded string
     */
    public static String encodeToString(byte[] buf, int start, int len, byte[] alphabet, boolean padding)
    {
        byte[] bytes = encodeBytes(buf, start, len, alphabet, Integer.MAX_VALUE);
        int length = bytes.length;
        // Without padding, only the trailing '=' characters are trimmed, so "QQ==" becomes "QQ".
        while (!padding && length > 0 && bytes[length-1] == '=')
        {
            --length;
        }

        return new String(bytes, 0, length);
    }


    /**
     * Encode to a byte array.
     *
     * @param buf the byte array to encode from
     * @param start the offset in the array to start at
     * @param len the number of bytes to encode
     * @param alphabet the base 64 encoding table to use to provide the char -> 6 bit mapping
     * @param lineLength the line length to use for chunking the encoded bytes - the last chunk
     * may be shorter than this value. If this value is Integer.MAX_VALUE then no newline characters
     * will be inserted into the encoded stream.
     * @return a byte array of the base 64 encoded data
     */
    public static byte[] encodeBytes(byte[] buf, int start, int len, byte[] alphabet, int lineLength)
    {
        // Four output bytes for each started 3-byte group, plus one per full line. For len 5 that
        // is (7 / 3) * 4 = 8, and the newline term is 0 when lineLength is Integer.MAX_VALUE.
        byte[] out = new byte[( ( (len + 2) / 3 * 4) + (((len + 2) / 3 * 4) / lineLength))];
        int d = 0;
        int e = 0;
        int lineBreakOffset = 0;
        // The loop only takes full 3-byte groups. For len 5 it runs once at d = 0 and stops at d =
        // 3, leaving two bytes.
        int len2 = len - 2;

        for (; d < len2; d+=3, e+=4)
        {
            int x = (buf[d+start]   << 24) >>>  8 |
                    (buf[d+1+start] << 24) >>> 16 |
                    (buf[d+2+start] << 24) >>> 24;

            out[e]   = alphabet[(x >>> 18)       ];
            out[e+1] = alphabet[(x >>> 12) & 0x3f];
            out[e+2] = alphabet[(x >>>  6) & 0x3f];
            out[e+3] = alphabet[(x       ) & 0x3f];
            lineBreakOffset += 4;
            if (lineBreakOffset == lineLength)
            {
                out[++e+3] = (byte)'\n';
                lineBreakOffset = 0;
            }
        }

        // The remaining 1 or 2 bytes are written with padding, starting at e.
        if (d < len)
        {
            encodeRemainder(buf, d + start, len - d, out, e, alphabet);
            lineBreakOffset += 4;
            if (lineBreakOffset == lineLength)
            {
                out[e+4] = (byte)'\n';
            }
        }

        return out;
    }
}
