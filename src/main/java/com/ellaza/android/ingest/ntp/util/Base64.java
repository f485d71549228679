/*
 * Converts between raw bytes and Base64 text that uses the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. encode turns each 3-byte group into four characters, pads a short final group and
 * puts a newline after every 76 characters. decode reverses this, skipping whitespace and reading
 * the padding count from the end. The two methods share only the lookup table and keep no state.
 */
package com.ellaza.android.ingest.ntp.util;

import java.io.UnsupportedEncodingException;

public class Base64{

    private static final byte map[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '+', '/' };

    public static byte[] decode(byte[] inChars, int end)
    {
        // Upper bound on the output: 4 input characters give at most 3 bytes, so inputs shorter
        // than 4 give an empty array.
        int p = end / 4 * 3;
        byte data[];
        if(p == 0)
        {
            data = new byte[0];
        } else
        {
            data = new byte[p];
            int pad = 0;
            // skip trailing whitespace and count '=' padding
            do
            {
                // Walks back over newline, carriage return, space and tab, counting '=', until
                // another character is found; end then excludes that tail.
                if(inChars[end - 1] != 10 && inChars[end - 1] != 13
                        && inChars[end - 1] != 32
                        && inChars[end - 1] != 9)
                {
                    if(inChars[end - 1] == 61)
                        pad++;
                    else
                        break;
                }
                end--;
            } while(true);
            int quantum = 0;
            int charc = 0;
            p = 0;
            for(int i = 0; i < end; i++)
            {
                int c = inChars[i];
                if(c != 10 && c != 13 && c != 32 && c != 9)
                {
                    // Maps characters to 0–63: 'a' (97) minus 71 gives 26, '0' (48) plus 4 gives
                    // 52; any other character returns null.
                    if(c >= 65 && c <= 90)
                        c -= 65;
                    else if(c >= 97 && c <= 122)
                        c -= 71;
                    else if(c >= 48 && c <= 57)
                        c += 4;
                    else if(c == 43)
                        c = 62;
                    else if(c == 47)
                        c = 63;
                    else
                        return null;
                    quantum = quantum << 6 | (byte)c;
                    // After each fourth character, the low 24 bits hold three bytes, which the
                    // 0xFF0000, 0xFF00 and 0xFF masks take out.
                    if(charc % 4 == 3)
                    {
                        data[p++] = (byte)((quantum & 16711680) >> 16);
                        data[p++] = (byte)((quantum & 65280) >> 8);
                        data[p++] = (byte)(quantum & 255);
                    }
                    charc++;
                }
            }

            if(pad > 0)
            {
                // Shifts in the sextets the padding stood for: "TQ==" leaves 19<<6|16 = 1232, and
                // shifting by 12 gives 0x4D0000, so the one byte 0x4D is written.
                quantum <<= 6 * pad;
                data[p++] = (byte)((quantum & 16711680) >> 16);
                if(pad == 1)
                    data[p++] = (byte)((quantum & 65280) >> 8);
            }
            byte buf[] = new byte[p];
            System.arraycopy(data, 0, buf, 0, p);
            return buf;
        }
        return data;
    }

    public static String encode(byte[] data, String charSet)
    		throws UnsupportedEncodingException
    {
        // Room for 4 characters per 3 bytes, one newline per 76 characters, and 3 more for the
        // final group.
        byte encode[] = new byte[data.length * 4 / 3
                + (data.length * 4 / 3 / 76 + 3)];
        int p = 0;
        int j = data.length - data.length % 3;
        int i = 0; /* i is the index of data,
        j is the end of the full 3-byte groups */
        int line = 0; /* count of inserted line breaks */
        for(; i < j; i += 3)
        {
            encode[p++] = map[(data[i] & 255) >> 2];
            encode[p++] = map[((data[i] & 3) << 4 | (data[i + 1] & 255) >> 4)];
            encode[p++] = map[(data[i + 1] & 15) << 2
                    | (data[i + 2] & 255) >> 6];
            encode[p++] = map[data[i + 2] & 63];
            // p - line counts only alphabet characters, so a newline follows every 19 groups.
            if((p - line) % 76 == 0 && p != 0)
            {
                encode[p++] = 10;
                line++;
            }
        }

        switch(data.length % 3)
        {
        default:
            break;

        // One leftover byte 0x4D gives 'T', 'Q' and "==", the reverse of the decode example.
        case 1:
            encode[p++] = map[(data[i] & 255) >> 2];
            encode[p++] = map[(data[i] & 3) << 4];
            encode[p++] = 61;
            encode[p++] = 61;
            break;

        case 2:
            encode[p++] = map[(data[i] & 255) >> 2];
            encode[p++] = map[((data[i] & 3) << 4 | (data[i + 1] & 255) >> 4)];
            encode[p++] = map[(data[i + 1] & 15) << 2];
            encode[p++] = 61;
            break;
        }
        return new String(encode, 0, p, charSet);
    }
}
