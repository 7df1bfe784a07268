/*
 * Stand-in for GeoTools org.geotools.data.shapefile.files.ShpFiles: the files of one shapefile (.shp, .shx, .dbf,
 * .prj, .cpg) found beside the .shp by base name, whatever the case of their extension.
 */
package org.geotools.data.shapefile.files;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class ShpFiles {
    private final File dir;
    private final String base;
    private final boolean upper;

    public ShpFiles(File shp) throws MalformedURLException {
        File abs = shp.getAbsoluteFile();
        String name = abs.getName();
        int dot = name.lastIndexOf('.');
        this.dir = abs.getParentFile();
        this.base = dot < 0 ? name : name.substring(0, dot);
        this.upper = dot >= 0 && name.substring(dot + 1).equals("SHP");
    }

    public ShpFiles(URL url) throws MalformedURLException {
        this(toFile(url));
    }

    /**
     * Only file URLs are accepted here; GeoTools' ShpFiles also takes other URLs and reads them as
     * streams.
     */
    private static File toFile(URL url) throws MalformedURLException {
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new MalformedURLException("Not a file URL: " + url);
        }
    }

    /** The file with this extension (e.g. "dbf"): an existing one in any case, else the name to create. */
    public File get(String extension) {
        File[] found = dir == null ? null : dir.listFiles((d, n) -> n.equalsIgnoreCase(base + "." + extension));
        if (found != null && found.length > 0) {
            for (File f : found) if (f.getName().equals(base + "." + extension)) return f;
            return found[0];
        }
        return new File(dir, base + "." + (upper ? extension.toUpperCase() : extension));
    }

    public String getTypeName() { return base; }
}
