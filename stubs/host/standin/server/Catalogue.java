/*
 * Stand-in data: the song catalogue that the stand-in app server and music service share, read from
 * catalogue.tsv beside this class (test class path). Host side only; nothing in src/main uses it.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Catalogue {

    /** One song: the app server's id, the music service's id (kuwoID / rid), tags and length. */
    public static final class Song {
        public final int id;
        public final long kuwoId;
        public final String name;
        public final String artist;
        public final String album;
        public final int seconds;
        public final List<String> scenes;
        public final int priority;

        Song(String[] f) {
            id = Integer.parseInt(f[0]);
            kuwoId = Long.parseLong(f[1]);
            name = f[2];
            artist = f[3];
            album = f[4];
            seconds = Integer.parseInt(f[5]);
            scenes = Collections.unmodifiableList(Arrays.asList(f[6].split(",")));
            priority = Integer.parseInt(f[7]);
        }
    }

    private static List<Song> songs;

    private Catalogue() {
    }

    public static synchronized List<Song> songs() {
        if (songs == null) {
            List<Song> list = new ArrayList<>();
            try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.tsv");
                 BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Song(line.split("\t")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.tsv", e);
            }
            songs = Collections.unmodifiableList(list);
        }
        return songs;
    }

    public static Song byId(int id) {
        for (Song s : songs()) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public static Song byKuwoId(long kuwoId) {
        for (Song s : songs()) {
            if (s.kuwoId == kuwoId) {
                return s;
            }
        }
        return null;
    }

    /** Songs tagged with a scene (RELAX, MEDITATION, HIHI, WORKANDSTUDY); every song for RANDOM. */
    public static List<Song> inScene(String scene) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs()) {
            if ("RANDOM".equals(scene) || s.scenes.contains(scene)) {
                list.add(s);
            }
        }
        return list;
    }
}
