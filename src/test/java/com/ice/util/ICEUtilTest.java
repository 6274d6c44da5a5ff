/*
 * Exercises the ICE utilities under Robolectric: ICEByteUtil conversions between hex strings, bit
 * strings, bytes and text; ICEDate field reads, formatting and arithmetic; ICEFile writing,
 * appending and reading; and ICEPreferences staging and saving. Each test builds its own inputs
 * and checks the outputs directly. The file tests share only the TemporaryFolder rule, which gives
 * every test a fresh, empty root.
 */
package com.ice.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ICEUtilTest {
    /**
     * The rule creates a new folder before each test and deletes it afterwards, so paths built
     * from its root never see files from another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 22: hex, binary and byte-string conversions. */
    @Test
    public void byteConversions() {
        // Two hex digits make one byte and case is ignored: "1A" gives 0x1a and "F0" gives 0xf0,
        // and the next line turns the bytes back into lower-case text.
        byte[] bytes = ICEByteUtil.string16ToByte("1AF0");
        assertArrayEquals(new byte[]{0x1a, (byte) 0xf0}, bytes);
        assertEquals("1af0", ICEByteUtil.byteToString16(bytes));
        // Each hex digit becomes four bits, so four digits give sixteen: 1 is 0001, a is 1010, f
        // is 1111 and 0 is 0000.
        assertEquals("0001101011110000", ICEByteUtil.string16ToString2("1af0"));
        assertEquals("1af0", ICEByteUtil.string2ToString16("0001101011110000"));
        assertArrayEquals(new byte[]{1, 2, 3}, ICEByteUtil.mergerByte(new byte[]{1}, new byte[]{2, 3}));
        // "416a" is read as the byte values 0x41 and 0x6a, which come back as the characters A and
        // j.
        assertEquals("Aj", ICEByteUtil.byteStringToString("416a"));
    }

    /** Malformed input: null results for bad lengths, odd tail dropped, non-hex digits masked. */
    @Test
    public void byteConversionRules() {
        // Three hex digits, a four-bit string and a three-digit byte string are each expected to
        // be rejected with null rather than padded.
        assertNull(ICEByteUtil.string16ToString2("abc"));
        assertNull(ICEByteUtil.string2ToString16("0101"));
        assertNull(ICEByteUtil.byteStringToString("416"));
        // "0aF" yields only 0x0a because the unpaired last digit is dropped, and "gg" yields 0x00
        // rather than an exception.
        assertArrayEquals(new byte[]{0x0a}, ICEByteUtil.string16ToByte("0aF"));
        assertArrayEquals(new byte[]{0x00}, ICEByteUtil.string16ToByte("gg"));
    }

    /** Job 23: date fields, formatting and arithmetic. */
    @Test
    public void dateFieldsAndCalculation() {
        // 2024 is a leap year, so February has 29 days, and 10 February is day 41 of the year (31
        // January days plus 10).
        ICEDate date = new ICEDate("2024-02-10");
        assertEquals(2024, date.getYear());
        assertEquals(2, date.getMonth());
        assertEquals(10, date.getDayToMonth());
        assertEquals(29, date.getMaxDayToMonth());
        assertEquals(6, date.getDayToWeek());
        assertEquals(2, date.getDayToWeekInMonth());
        assertEquals(41, date.getDayToYear());
        // Adding -86400000 ms, one day, moves the date back to 9 February, which the format call
        // then renders with slashes.
        date.onCalculation(-86400000L);
        assertEquals("2024/02/09", date.getDateToFormat("yyyy/MM/dd"));

        // This constructor takes the pattern explicitly so that the time fields can be read; HH is
        // the 24-hour field, giving 13.
        ICEDate time = new ICEDate("2024-03-01 13:45:30", "yyyy-MM-dd HH:mm:ss");
        assertEquals(13, time.getHour());
        assertEquals(45, time.getMinute());
        assertEquals(30, time.getSecond());
    }

    /** Job 24: write creates folders, append adds, read returns the text. */
    @Test
    public void fileWriteAppendRead() throws Exception {
        // The folders a and b don't exist yet; writeFile is expected to create them, and the
        // directory check at the end confirms that.
        String path = tmp.getRoot().getAbsolutePath() + "/a/b/note.txt";
        assertFalse(ICEFile.isExists(path));
        // The text is non-ASCII, so the read-back also checks that writeFile and readFile agree on
        // the encoding.
        ICEFile.writeFile(path, "文本");
        ICEFile.appendFile(path, "-more");
        assertEquals("文本-more", ICEFile.readFile(path));
        assertTrue(ICEFile.isFile(path) && ICEFile.isDirectory(new File(path).getParent()));

        String copy = tmp.getRoot().getAbsolutePath() + "/c/copy.bin";
        // Writing from a stream copies the GBK-encoded bytes as they are, so they read back as the
        // same text only when readFile is told to decode with GBK.
        ICEFile.writeFile(copy, new ByteArrayInputStream("gbk文本".getBytes("GBK")));
        assertEquals("gbk文本", ICEFile.readFile(copy, "GBK"));
    }

    /** Names without a leading "/" are taken from the root; writes replace; a missing file reads "". */
    @Test
    public void fileRules() {
        String path = tmp.getRoot().getAbsolutePath() + "/x.txt";
        ICEFile.writeFile(path, "long text");
        // The shorter second write must truncate the file: if it only overwrote the start of "long
        // text", the read would give "shorttext".
        ICEFile.writeFile(path, "short");
        assertEquals("short", ICEFile.readFile(path));
        // substring(1) strips only the first slash, so "/tmp/x.txt" becomes "tmp/x.txt", which
        // must still name the same file.
        assertTrue(ICEFile.isExists(path.substring(1)));
        assertEquals("", ICEFile.readFile(tmp.getRoot().getAbsolutePath() + "/none.txt"));
    }

    /** Job 30: staged values reach the preferences file only after saveData. */
    @Test
    public void preferencesWrittenAndReadBack() {
        // setData only stages values on this instance, so until saveData runs, fresh instances
        // still get back the defaults passed to getData.
        ICEPreferences writer = new ICEPreferences();
        writer.setData("data_agreement", false);
        writer.setData("data_token", "tk-shop-1001");
        writer.setData("data_type", 2);
        assertTrue(new ICEPreferences().getData("data_agreement", true));
        assertEquals("", new ICEPreferences().getData("data_token", ""));

        writer.saveData();
        // A new instance reads each saved value back with its type: a boolean, a String and an
        // int.
        ICEPreferences reader = new ICEPreferences();
        assertFalse(reader.getData("data_agreement", true));
        assertEquals("tk-shop-1001", reader.getData("data_token", ""));
        assertEquals(2, reader.getData("data_type", 0));
    }
}
