/*
 * Stand-in for GeoTools org.geotools.data.shapefile.dbf.DbaseFileHeader/DbaseFileReader/DbaseFileWriter: reads and
 * writes dBase III (.dbf) attribute tables in a given charset. Column types as GeoTools makes them: C text (254),
 * N integers (9 or 19 digits) and reals (33, 15 decimals), D dates, L logicals; names at most 10 bytes. The
 * language driver byte (offset 29) is 0x4D for the Chinese charsets, else 0.
 */
package org.geotools.data.shapefile.dbf;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The whole table is read into memory or written in one call. GeoTools instead splits this work
 * over DbaseFileHeader, DbaseFileReader and DbaseFileWriter, which move through the file one
 * record at a time.
 */
public final class DbaseFile {
    private DbaseFile() {
    }

    /** One column. */
    public static final class Field {
        public final String name;
        public final char type;
        public final int length, decimals;

        public Field(String name, char type, int length, int decimals) {
            this.name = name;
            this.type = type;
            this.length = length;
            this.decimals = decimals;
        }

        /** The column GeoTools makes for an attribute of this Java type. */
        public static Field of(String name, Class<?> binding) {
            if (binding == Integer.class || binding == Short.class || binding == Byte.class || binding == int.class) return new Field(name, 'N', 9, 0);
            if (binding == Long.class || binding == long.class || binding == java.math.BigInteger.class) return new Field(name, 'N', 19, 0);
            if (Number.class.isAssignableFrom(binding) || binding == double.class || binding == float.class) return new Field(name, 'N', 33, 15);
            if (Date.class.isAssignableFrom(binding)) return new Field(name, 'D', 8, 0);
            if (binding == Boolean.class || binding == boolean.class) return new Field(name, 'L', 1, 0);
            return new Field(name, 'C', 254, 0);
        }

        /** The Java type of this column's values. */
        public Class<?> binding() {
            switch (type) {
                case 'N': return decimals > 0 ? Double.class : length < 10 ? Integer.class : length < 19 ? Long.class : Double.class;
                case 'F': return Double.class;
                case 'D': return Date.class;
                case 'L': return Boolean.class;
                default: return String.class;
            }
        }
    }

    /** The table read: its columns and the values of each record (null for a deleted record). */
    public static final class Table {
        public final List<Field> fields = new ArrayList<>();
        public final List<Object[]> rows = new ArrayList<>();
    }

    /**
     * The whole .dbf is read into a byte array and every record goes into the Table at once.
     * GeoTools' DbaseFileReader reads records one at a time from a channel.
     */
    public static Table read(File file, Charset charset) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.capacity() < 32) throw new IOException("Not a dbf file (too short): " + file);
        int count = b.getInt(4), headerLength = b.getShort(8) & 0xFFFF, recordLength = b.getShort(10) & 0xFFFF;
        Table t = new Table();
        for (int p = 32; p + 32 <= headerLength && b.get(p) != 0x0D; p += 32) {
            byte[] name = new byte[11];
            b.position(p);
            b.get(name);
            int n = 0;
            while (n < 11 && name[n] != 0) n++;
            t.fields.add(new Field(new String(name, 0, n, charset).trim(), (char) b.get(p + 11), b.get(p + 16) & 0xFF, b.get(p + 17) & 0xFF));
        }
        for (int r = 0; r < count; r++) {
            int p = headerLength + r * recordLength;
            if (p + recordLength > b.capacity()) break;
            if (b.get(p) == '*') {
                t.rows.add(null);
                continue;
            }
            Object[] row = new Object[t.fields.size()];
            int q = p + 1;
            for (int i = 0; i < row.length; i++) {
                Field f = t.fields.get(i);
                row[i] = value(f, new String(b.array(), q, f.length, f.type == 'C' ? charset : java.nio.charset.StandardCharsets.ISO_8859_1));
                q += f.length;
            }
            t.rows.add(row);
        }
        return t;
    }

    private static Object value(Field f, String raw) {
        String s = f.type == 'C' ? raw.replace("\0", "").trim() : raw.trim();
        try {
            switch (f.type) {
                case 'C': return s;
                case 'N':
                case 'F': {
                    if (s.isEmpty() || s.startsWith("*")) return null;
                    Class<?> c = f.binding();
                    if (c == Integer.class) return Integer.valueOf(s);
                    if (c == Long.class) return Long.valueOf(s);
                    return Double.valueOf(s);
                }
                case 'D': return s.isEmpty() || s.startsWith("0000") ? null : new SimpleDateFormat("yyyyMMdd").parse(s);
                case 'L': return s.isEmpty() || "?".equals(s) ? null : "YyTt".indexOf(s.charAt(0)) >= 0;
                default: return s;
            }
        } catch (NumberFormatException | ParseException e) {
            return null;
        }
    }

    /**
     * The header and all rows are built in one buffer and written with a single call. GeoTools'
     * DbaseFileWriter takes its header first and is then given one record per write call.
     */
    public static void write(File file, List<Field> fields, List<Object[]> rows, Charset charset) throws IOException {
        int recordLength = 1;
        for (Field f : fields) recordLength += f.length;
        int headerLength = 32 + 32 * fields.size() + 1;
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        Calendar now = Calendar.getInstance();
        b.put((byte) 3).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1)).put((byte) now.get(Calendar.DAY_OF_MONTH));
        b.putInt(rows.size()).putShort((short) headerLength).putShort((short) recordLength);
        String cs = charset.name().toUpperCase();
        b.put(29, (byte) (cs.startsWith("GB") ? 0x4D : 0));
        b.position(32);
        for (Field f : fields) {
            byte[] name = Arrays.copyOf(fit(f.name, 10, charset), 11);
            b.put(name).put((byte) f.type).putInt(0).put((byte) f.length).put((byte) f.decimals).put(new byte[14]);
        }
        b.put((byte) 0x0D);
        for (Object[] row : rows) {
            b.put((byte) ' ');
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                byte[] text = fit(text(f, row[i]), f.length, charset);
                int used = text.length;
                byte[] cell = Arrays.copyOf(text, f.length);
                if (f.type == 'C' || f.type == 'D' || f.type == 'L') {
                    Arrays.fill(cell, used, f.length, (byte) ' ');
                } else {
                    byte[] right = new byte[f.length];
                    Arrays.fill(right, (byte) ' ');
                    System.arraycopy(cell, 0, right, f.length - used, used);
                    cell = right;
                }
                b.put(cell);
            }
        }
        b.put((byte) 0x1A);
        Files.write(file.toPath(), b.array());
    }

    private static String text(Field f, Object v) {
        if (v == null) return "";
        switch (f.type) {
            case 'N': {
                BigDecimal d;
                try {
                    d = v instanceof Number ? new BigDecimal(v.toString()) : new BigDecimal(v.toString().trim());
                } catch (NumberFormatException e) {
                    return "";
                }
                String s = f.decimals == 0 ? d.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() : d.stripTrailingZeros().toPlainString();
                if (s.length() > f.length && f.decimals > 0) s = d.setScale(f.decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
                // a number wider than its column is left empty rather than cut to other digits
                return s.length() > f.length ? "" : s;
            }
            case 'D': return v instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date) v) : "";
            case 'L': return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(v.toString()) ? "T" : "F";
            default: return v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) : v.toString();
        }
    }

    /** The text in the charset, cut to whole characters within max bytes. */
    private static byte[] fit(String s, int max, Charset charset) {
        byte[] bytes = s.getBytes(charset);
        while (bytes.length > max && !s.isEmpty()) {
            s = s.substring(0, s.length() - 1);
            bytes = s.getBytes(charset);
        }
        return bytes;
    }
}
