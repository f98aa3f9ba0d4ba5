// Stand-in for ZoneDetect (a C time-zone lookup library used through JNI; no registry serves it): looks a coordinate up in a plain zone table.
package com.ralvirex.zonedetect;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ZoneDetect {

    private static final class Zone {
        final String tzid;
        final double minLat;
        final double maxLat;
        final double minLng;
        final double maxLng;

        Zone(String tzid, double minLat, double maxLat, double minLng, double maxLng) {
            this.tzid = tzid;
            this.minLat = minLat;
            this.maxLat = maxLat;
            this.minLng = minLng;
            this.maxLng = maxLng;
        }

        boolean contains(double lat, double lng) {
            return lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
        }
    }

    private final List<Zone> zones = new ArrayList<>();

    /**
     * Unlike ZoneDetect, whose database is a binary file of zone polygons, this stub reads a text
     * file of 'tzid minLat maxLat minLng maxLng' boxes, and the first box that contains a point
     * wins.
     */
    public ZoneDetect(String dbPath) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dbPath), StandardCharsets.UTF_8))) {
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                if (f.length != 5) {
                    throw new IllegalArgumentException(dbPath + ":" + lineNo + ": expected 'tzid minLat maxLat minLng maxLng'");
                }
                zones.add(new Zone(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        Double.parseDouble(f[3]), Double.parseDouble(f[4])));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open zone database " + dbPath, e);
        }
    }

    public String timeZoneLookup(double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon) || lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            return null;
        }
        for (Zone zone : zones) {
            if (zone.contains(lat, lon)) {
                return zone.tzid;
            }
        }
        int offset = (int) Math.round(lon / 15.0);
        if (offset == 0) {
            return "Etc/GMT";
        }
        return offset > 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + (-offset);
    }
}
