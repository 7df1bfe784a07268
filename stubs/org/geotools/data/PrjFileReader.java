/*
 * Stand-in for GeoTools org.geotools.data.PrjFileReader: reads the WKT of a .prj file from a channel and parses it
 * with the stand-in CRS.parseWKT; a text that does not parse is an IOException.
 */
package org.geotools.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class PrjFileReader {
    private ReadableByteChannel channel;
    private final CoordinateReferenceSystem crs;

    public PrjFileReader(ReadableByteChannel channel) throws IOException {
        this.channel = channel;
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (channel.read(buffer) > 0) {
            bytes.write(buffer.array(), 0, buffer.position());
            buffer.clear();
        }
        try {
            crs = CRS.parseWKT(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).trim());
        } catch (FactoryException e) {
            throw new IOException("Unable to parse the .prj file: " + e.getMessage(), e);
        }
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }

    public void close() throws IOException {
        if (channel != null && channel.isOpen()) channel.close();
        channel = null;
    }
}
