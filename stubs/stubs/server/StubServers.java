/*
 * Finds top-level stubs.server classes on the classpath that have a public start(int) and a public
 * PORT field, calls start(PORT) on each static one, and prints whether it started.
 */
package stubs.server;

/*
 * Starts every server stand-in of stubs/ (fxfw 18081, GTY GW 18082, GTY YN 18083, ministry 18084, swap 18085):
 * each class of package stubs.server with a public static start(int) and a public static int PORT.
 */

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class StubServers {

    public static void main(String[] args) throws Exception {
        for (Resource r : new PathMatchingResourcePatternResolver().getResources("classpath*:stubs/server/*.class")) {
            String name = r.getFilename();
            if (name == null || name.contains("$")) continue;
            Class<?> c = Class.forName("stubs.server." + name.substring(0, name.length() - ".class".length()));
            Method start;
            int port;
            try {
                start = c.getMethod("start", int.class);
                port = c.getField("PORT").getInt(null);
            } catch (NoSuchMethodException | NoSuchFieldException e) {
                continue;
            }
            if (!Modifier.isStatic(start.getModifiers())) continue;
            try {
                start.invoke(null, port);
                System.out.println(c.getSimpleName() + " listening on http://localhost:" + port);
            } catch (InvocationTargetException e) {
                System.out.println(c.getSimpleName() + " not started on port " + port + ": " + e.getCause());
            }
        }
    }
}
