// Stand-in for the dash camera (a device on the phone's Wi-Fi) and for the mirror's on-device album.
// It speaks one protocol: the XML family (C10, C12, C1A, C1B, C1C, C1Z: HTTP commands on port 80
// answered in XML, notifications on TCP 3333), C15 (the same commands answered in JSON, FF FF-framed
// JSON on 3333, firmware bytes on TCP 6666), QZ (HTTP API on 8082, JSON socket on 9999) or MIRROR
// (album on 5000). It keeps real state: its settings, Wi-Fi name and password, clock, SD card and
// firmware, and serves, lists, deletes and formats the files that lie in a folder (the SD card).
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Imitates a dash camera or a mirror album on the local machine by opening server sockets for the
 * chosen protocol; each accepted connection runs on its own daemon thread in http, notifications,
 * rtsp or firmwareUpload. HTTP requests are parsed by http, dispatched by route to command,
 * qzCommand, mirrorRequest, upload or a card file, and turned by respond into XML, JSON, JPEG or
 * file bytes, with byte ranges for files. Settings, Wi-Fi name and password, clock offset, card
 * state and counters sit in concurrent or volatile fields shared by those threads and by the test
 * that drives them. sendEvent pushes status messages to the sockets that notifications registered,
 * and upgrades finish on timer threads started by later. start must succeed before any of this
 * runs, and stop closes the listeners and the open connections.
 */
public class CameraStandIn {
    static final Gson GSON = new Gson();
    static final List<String> XML_FAMILY = Arrays.asList("C10", "C12", "C1A", "C1B", "C1C", "C1Z");
    static final List<String> VIDEO = Arrays.asList("mp4", "mov", "ts", "avi", "mkv");
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png");
    static final Pattern VERSION = Pattern.compile("V-\\d+\\.\\d+(\\.\\d+)?");
    static final Pattern XML_HEARTBEAT = Pattern.compile("\\d\\d:(\\d{3}):");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    // the QZ camera's own menu: id, name, options (its values are option indices); each is set with a plain
    // setdeviceinfo (the app's stop-video ids 2002, 2007 and 2008 are the other families' own)
    static final String[][] QZ_MENU = {{"2202", "Resolution", "1440P", "1080P", "720P"}, {"2203", "Audio", "OFF", "ON"},
            {"2011", "G-Sensor", "OFF", "LOW", "MID", "HIGH"}, {"2201", "Loop Recording", "1MIN", "3MIN", "5MIN"},
            {"2204", "Time Stamp", "OFF", "ON"}, {"2020", "Parking Monitor", "OFF", "ON"}};

    public final String protocol;          // C10, C12, C1A, C1B, C1C, C1Z, C15, QZ or MIRROR
    public final File folder;              // the SD card's root
    public final String address;
    public final String serial;
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public volatile String ssid, password, edogVersion = "20200101";
    public volatile String mode = "1";     // 1 record, 2/3 firmware upload, 4 e-dog upload
    public volatile boolean sdCard = true, gpsFix = true, recording = true, session;
    public volatile long clockOffset;      // camera clock minus this machine's clock, in ms
    public volatile long cardCapacity = 32L << 30, upgradeDelayMs = 1000;
    public volatile int cardWriteRate = 30, heartbeats, reboots, wifiRestarts, liveViews;
    public volatile double speed = -1;     // the speed the app's last heartbeat carried
    public volatile File firmwareFile, edogFile;
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>(), open = new CopyOnWriteArrayList<>();
    private volatile long uploadSize = -1;
    private volatile String uploadMd5;

    private CameraStandIn(String protocol, File folder, String address) {
        this.protocol = protocol.toUpperCase(Locale.US);
        this.folder = folder;
        this.address = address;
        String n = String.format(Locale.US, "%012d", Math.abs((long) folder.getAbsolutePath().hashCode()));
        serial = (this.protocol + "XXX").substring(0, 3) + "A01US" + n;
        resetSettings();
        makeFolders();
    }

    public static CameraStandIn start(String protocol, File folder, String address) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        String p = protocol.toUpperCase(Locale.US);
        if (!XML_FAMILY.contains(p) && !Arrays.asList("C15", "QZ", "MIRROR").contains(p)) throw new IllegalArgumentException("unknown protocol " + protocol);
        CameraStandIn cam = new CameraStandIn(protocol, folder, address == null ? "127.0.0.1" : address);
        try {
            if (cam.qz()) {
                cam.listen(8082, cam::http);
                cam.listen(9999, cam::notifications);
                cam.listen(8554, cam::rtsp);
            } else if (cam.mirror()) {
                cam.listen(5000, cam::http);
            } else {
                cam.listen(80, cam::http);
                cam.listen(3333, cam::notifications);
                cam.listen(554, cam::rtsp);
                if (cam.c15()) cam.listen(6666, cam::firmwareUpload);
            }
        } catch (IOException | RuntimeException e) {
            cam.stop();
            throw e;
        }
        return cam;
    }

    public void stop() {
        for (ServerSocket s : servers) close(s);
        for (Socket s : open) close(s);
        servers.clear();
        clients.clear();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CameraStandIn C10|C12|C1A|C1B|C1C|C1Z|C15|QZ|MIRROR <folder> [address]");
            System.exit(2);
        }
        CameraStandIn cam = start(args[0], new File(args[1]), args.length > 2 ? args[2] : "127.0.0.1");
        System.out.println("camera stand-in " + cam.protocol + " on " + cam.address + " ports " + cam.ports()
                + ", SD card " + cam.folder.getAbsolutePath());
        Thread.currentThread().join();  // serves until the process is ended
    }

    public List<Integer> ports() { return servers.stream().map(ServerSocket::getLocalPort).collect(Collectors.toList()); }

    boolean xml() { return XML_FAMILY.contains(protocol); }
    boolean c15() { return "C15".equals(protocol); }
    boolean qz() { return "QZ".equals(protocol); }
    boolean mirror() { return "MIRROR".equals(protocol); }

    // ---------------------------------------------------------------- state

    /** Factory settings: every key that the app's Setting reads, as option indices. */
    public void resetSettings() {
        String fw = settings.containsKey("3012") ? settings.get("3012") : "V-1.02.010";
        String rear = settings.containsKey("2301") ? settings.get("2301") : "0";
        settings.clear();
        if (qz()) {
            for (String[] m : QZ_MENU) settings.put(m[0], m[0].equals("2011") ? "2" : "1");
            settings.put("2201", "0");
            settings.put("2020", "0");
        } else {
            String defaults = "2002=0 2101=0 2103=0 2007=1 2011=1 2020=0 PARKING_TIMELAPSE_SHOOTING=0 PARKING_COLLISION_DETECTION=0"
                    + " 2031=0 2030=0 2008=1 2040=1 2050=0 2051=1 3041=1 3044=0 2105=0 3007=0 3033=0 2104=1 3008=0 3032=0"
                    + " 3035=0 2201=0 2302=0 2054=1 2055=1 2056=1 2057=1 2058=1"
                    + ("C1Z".equals(protocol) ? " 2002=1 2054=2 2055=2" : "");  // the C1Z numbers these options from 1
            for (String kv : defaults.split(" ")) settings.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            settings.put("3037", serial);
        }
        settings.put("3012", fw);
        settings.put("2301", rear);
        // the app takes 1234567890 as the default password of a "YI" network and 12345678 of any other
        ssid = (qz() ? "CAM-" : "YI-") + serial.substring(serial.length() - 8);
        password = qz() ? "12345678" : "1234567890";
    }

    public long clock() { return System.currentTimeMillis() + clockOffset; }

    public void setSdCard(boolean in) {
        sdCard = in;
        if (qz()) sendEvent("5002", in ? 1 : 0); else sendEvent(in ? 12 : 13);
    }

    public void setRearCamera(boolean in) {
        settings.put("2301", in ? "1" : "0");
        if (qz()) sendEvent("5003", in ? 1 : 0); else sendEvent(in ? 14 : 15);
    }

    /** A "3020" notification with this status (EMR 8/9, upgrade 10/11, SD 12/13, rear camera 14/15, -29, -31). */
    public void sendEvent(int status) { sendEvent("3020", status); }

    /** XML family and C15: a notification {cmd, status}; QZ: {event: cmd, status}. */
    public void sendEvent(String cmd, int status) {
        byte[] data;
        if (qz()) data = GSON.toJson(map("event", Integer.parseInt(cmd), "status", status)).getBytes(StandardCharsets.UTF_8);
        else if (c15()) data = frame(GSON.toJson(map("cmd", cmd, "status", status)));
        else data = xmlReply(map("cmd", cmd, "status", status)).getBytes(StandardCharsets.UTF_8);
        for (Socket s : clients) {
            try { write(s, data); } catch (IOException e) { clients.remove(s); }
        }
    }

    private void dropClients() {
        for (Socket s : clients) close(s);
        clients.clear();
        session = false;
    }

    // ---------------------------------------------------------------- the card's files

    /** The card's folders and what they hold: loop, emr, photo (QZ: the type code; mirror: where). */
    String[][] dirs() {
        // the XML family's snapshots go to the phone (2021): its list holds the recordings only
        if (xml()) return new String[][]{{"CARDV/MOVIE", "loop"}, {"CARDV/EMR", "emr"}};
        if (c15()) return new String[][]{{"YiCarCam/Movie", "loop"}, {"YiCarCam/EMR", "emr"}, {"YiCarCam/Photo", "photo"}};
        if (qz()) return new String[][]{{"Normal/Front", "0"}, {"Normal/Rear", "1"}, {"Event/Front", "2"}, {"Event/Rear", "3"},
                {"Parking/Front", "4"}, {"Parking/Rear", "5"}, {"Photo/Front", "6"}, {"Photo/Rear", "7"}};
        return new String[][]{{"front", "front"}, {"back", "back"}, {"protect", "protect"}};
    }

    void makeFolders() {
        for (String[] d : dirs()) if (find(d[0]) == null) new File(folder, d[0]).mkdirs();
    }

    static boolean photoKind(String kind) { return "photo".equals(kind) || "6".equals(kind) || "7".equals(kind); }

    static String ext(File f) { return f.getName().substring(base(f.getName()).length()).replace(".", "").toLowerCase(Locale.US); }

    static String base(String name) { return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')); }

    /** The recordings (or photos) of one folder, newest first; sub-stream files are left out. */
    List<File> media(String dir, String kind) {
        List<File> list = new ArrayList<>();
        File d = find(dir);
        File[] files = d == null ? null : d.listFiles();
        if (files == null || !sdCard) return list;
        for (File f : files) {
            boolean video = VIDEO.contains(ext(f)), image = IMAGE.contains(ext(f));
            if (!f.isFile() || base(f.getName()).endsWith("_s") || f.getName().endsWith("_ths.jpg")) continue;
            if (mirror() ? video || image : photoKind(kind) ? image : video) list.add(f);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    /** A path below the card's root, matched without regard to case (the app upper-cases XML paths). */
    File find(String rel) {
        File f = folder;
        for (String seg : rel.replace('\\', '/').split("/")) {
            if (seg.isEmpty()) continue;
            File next = null;
            File[] kids = f.listFiles();
            if (kids != null) for (File k : kids) if (k.getName().equalsIgnoreCase(seg) && (next == null || k.getName().equals(seg))) next = k;
            if (next == null) return null;
            f = next;
        }
        return f;
    }

    String rel(File f) { return folder.toURI().relativize(f.toURI()).getPath(); }

    /** The sub-stream (small) recording of a video: beside it on a C15, in the "_s" folder on the XML family. */
    File subFile(File f) {
        String name = base(f.getName()) + "_s" + f.getName().substring(base(f.getName()).length());
        if (c15()) return find(rel(f.getParentFile()) + name);
        String dir = rel(f.getParentFile());
        return find(dir.substring(0, dir.length() - 1) + "_s/" + name);
    }

    boolean delete(File f) {
        if (f == null || !f.isFile() || !sdCard) return false;
        File sub = qz() || mirror() ? null : subFile(f);
        if (sub != null) sub.delete();
        return f.delete();
    }

    /** Formatting empties the card; the camera then makes its folders again. */
    void format() { deleteTree(folder, false); makeFolders(); }

    static void deleteTree(File f, boolean self) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k, true);
        if (self) f.delete();
    }

    long usedBytes(File f) {
        File[] kids = f.listFiles();
        long n = f.isFile() ? f.length() : 0;
        if (kids != null) for (File k : kids) n += usedBytes(k);
        return n;
    }

    static String time(long ms, String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms)); }

    // ---------------------------------------------------------------- XML family and C15 commands

    Object command(String cmd, Map<String, String> q) throws IOException {
        String par = q.get("par"), str = q.get("str");
        switch (cmd) {
            case "8001": session = true; return res(cmd, 0, "vendor", protocol);
            case "8002": session = false; return res(cmd, 0);
            case "3001": mode = par; return res(cmd, sdCard ? 0 : -13);
            case "2001": recording = "1".equals(par); return res(cmd, 0);
            case "3016": case "3047": case "3048": return res(cmd, 0);
            case "3014": return allSettings();
            case "3039": return sdDetail();
            case "3015": return fileList();
            case "3017": return sdCard ? res(cmd, 0, "value", "" + (cardCapacity - usedBytes(folder))) : res(cmd, -13);
            case "4001": { File f = c15File(str, q.get("type")); return f == null ? null : thumbnail(f); }
            case "4003": case "4009": return res(cmd, delete(c15() ? c15File(str, q.get("type")) : cardFile(str)) ? 0 : -1);
            case "4005": case "4008": return mediaInfo(cmd, c15() ? c15File(str, q.get("type")) : cardFile(str));
            // The reply is a JPEG drawn in code with a gradient seeded by the camera clock, not a
            // captured frame.
            case "2021": return jpeg(640, 360, null, clock());  // the picture itself: the app keeps it on the phone
            case "3029": return c15() ? res(cmd, 0, "ssid", ssid, "passphrase", password)
                    : xmlDoc("LIST", "SSID", esc(ssid), "PASSPHRASE", esc(password));
            case "3003":
                if (q.containsKey("ssid")) { ssid = q.get("ssid"); password = q.get("pwd"); } else ssid = str;
                return res(cmd, 0);
            case "3004": password = str; return res(cmd, 0);
            case "3018": wifiRestarts++; later(200, this::dropClients); return res(cmd, 0);
            case "3010": if (!sdCard) return res(cmd, -13); format(); return res(cmd, 0);
            case "3011": resetSettings(); return res(cmd, 0);
            case "3036": reboots++; later(200, this::dropClients); return res(cmd, 0);
            case "3034": return res(cmd, setClock(str, "yyyy-MM-dd_HH:mm:ss") ? 0 : -1);
            case "3049": return res(cmd, 0, "str", gpsFix ? "1" : "0");
            case "3045": return res(cmd, 0, "str", edogVersion);
            case "3046": return res(cmd, edogUpgrade() ? 0 : -1);
            case "3013": return res(cmd, firmwareUpgrade(false) ? 0 : -1);
            case "3131": uploadSize = Long.parseLong(q.get("size")); uploadMd5 = q.get("md5"); return res(cmd, 0);
            default:
                if (par != null && settings.containsKey(cmd)) {
                    settings.put(cmd, par);
                    return res(cmd, 0);
                }
                return res(cmd, -256);  // no such command
        }
    }

    /** An XML-family file path as the app sends it back (FPATH, e.g. A:\CARDV\MOVIE\X.MP4). */
    File cardFile(String path) { return path == null || path.length() < 3 ? null : find(path.substring(3)); }

    /** A C15 file by name and folder type; photos come as "loop" too, so the other folders are tried after. */
    File c15File(String name, String type) {
        if (name == null) return null;
        File found = null;
        for (String[] d : dirs()) {  // the named folder first
            File f = find(d[0] + "/" + name);
            if (f != null && (found == null || d[1].equals(type))) found = f;
        }
        return found;
    }

    Object allSettings() {
        if (c15()) {
            return map("cmd", "3014", "status", 0, "wifi", map("ssid", ssid, "pwd", password),
                    "sd_status", sdCard ? 1 : 0, "setting", new HashMap<>(settings));
        }
        // pairs of <Cmd>id</Cmd><Status>value</Status>; the app stops reading at a 3014 pair, so there is none
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (Map.Entry<String, String> e : settings.entrySet())
            sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(esc(e.getValue())).append("</Status>\n");
        return sb.append("</LIST>\n").toString();
    }

    Object sdDetail() {
        if (!sdCard) return res("3039", -13);
        int count = 0;
        for (String[] dir : dirs()) count += media(dir[0], dir[1]).size();
        Map<String, Object> d = map("CARDTYPE", cardCapacity > (32L << 30) ? "SDXC" : "SDHC", "CARDWRITERATE", "" + cardWriteRate,
                "CARDSPEEDGRADE", cardWriteRate >= 30 ? "U3" : cardWriteRate >= 10 ? "U1" : "C4",
                "CARDCAPACITY", "" + cardCapacity, "CARDVENDOR", "SD", "CTNSLOWCARD", cardWriteRate < 10 ? "1" : "0",
                "AVGUSEDUR", "" + (cardCapacity > 0 ? usedBytes(folder) * 100 / cardCapacity : 0),
                "CTNTOTALUSE", "" + count, "CTNLDW", "0", "CTNFCW", "0");
        if (c15()) return map("cmd", "3039", "status", 0, "sd_detail", d);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3039</Cmd>\n<Status>0</Status>\n");
        for (Map.Entry<String, Object> e : d.entrySet()) sb.append(tag(e.getKey(), "" + e.getValue()));
        return sb.append("</Function>\n").toString();
    }

    Object fileList() {
        if (c15()) {
            Map<String, Object> r = map("cmd", "3015", "status", sdCard ? 0 : -13);
            for (String[] d : dirs()) {
                List<Object> items = new ArrayList<>();
                for (File f : media(d[0], d[1])) {
                    File sub = photoKind(d[1]) ? null : subFile(f);
                    items.add(map("file", f.getName(), "duration", photoKind(d[1]) ? 0 : probe(f)[2],
                            "size", (int) Math.min(f.length(), Integer.MAX_VALUE), "sub", sub != null && sub.isFile() ? 1 : 0));
                }
                r.put(d[1] + "Medias", items);
            }
            return r;
        }
        if (!sdCard) return res("3015", -13);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n");
        for (String[] d : dirs()) {
            for (File f : media(d[0], d[1])) {
                File sub = photoKind(d[1]) ? null : subFile(f);
                sb.append("<File>\n").append(tag("NAME", esc(f.getName())))
                        .append(tag("FPATH", esc("A:\\" + rel(f).replace('/', '\\'))))
                        .append(tag("SIZE", "" + Math.min(f.length(), Integer.MAX_VALUE)))
                        .append(tag("TIME", time(f.lastModified(), "yyyy/MM/dd HH:mm:ss")))
                        .append(tag("ATTR", "emr".equals(d[1]) ? "33" : "32"));
                if (sub != null && sub.isFile()) sb.append(tag("SUB", "true"));
                sb.append("</File>\n");
            }
        }
        return sb.append("</ALLFile>\n</LIST>\n").toString();
    }

    Object mediaInfo(String cmd, File f) {
        if (f == null || !f.isFile() || !sdCard) return res(cmd, -1);
        int[] m = probe(f);
        if (xml()) return res(cmd, 0, "str", "Width:" + m[0] + ", Height:" + m[1] + ", Length:" + m[2] + " sec");
        return map("cmd", cmd, "status", 0, "mediainfo", map("size", f.length(), "create", time(f.lastModified(), "yyyy-MM-dd HH:mm:ss"),
                "format", m[4] == 1 ? "h265" : "h264", "resolution", m[0] + "X" + m[1], "width", m[0], "height", m[1],
                "duration", m[2], "fps", m[2] > 0 ? Math.round(m[3] / (float) m[2]) : 0));
    }

    boolean setClock(String value, String pattern) {
        try { clockOffset = new SimpleDateFormat(pattern, Locale.US).parse(value).getTime() - System.currentTimeMillis(); }
        catch (Exception e) { return false; }
        return true;
    }

    // ---------------------------------------------------------------- firmware and e-dog upgrades

    /** XML family: the firmware or e-dog data arrives as a multipart POST (mode 2/3 or 4) and is answered 201. */
    Object upload(byte[] body, String contentType) throws IOException {
        String boundary = contentType == null || !contentType.contains("boundary=") ? "" : contentType.substring(contentType.indexOf("boundary=") + 9);
        String head = new String(body, 0, Math.min(body.length, 2048), StandardCharsets.ISO_8859_1);
        int start = head.indexOf("\r\n\r\n") + 4;
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
        int end = lastIndexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        if (start < 4 || !m.find() || end < start || !sdCard) return 400;
        File f = new File(folder, new File(m.group(1)).getName());
        try (OutputStream out = new FileOutputStream(f)) { out.write(body, start, end - start); }
        if ("4".equals(mode)) edogFile = f; else firmwareFile = f;
        commands.add("upload " + f.getName());
        return 201;
    }

    /** Upgrading: started (10), then the new version (found in the firmware's bytes) is in place (11). */
    boolean firmwareUpgrade(boolean uploaded) {
        File fw = firmwareFile;
        if (fw == null || !fw.isFile()) return false;
        if (!uploaded) later(50, () -> sendEvent(10));
        // Unlike a real upgrade, nothing is installed: after upgradeDelayMs the uploaded bytes are
        // only searched for a V-n.n or V-n.n.n string, which becomes setting 3012, and then the
        // file is deleted.
        later(upgradeDelayMs, () -> {
            try {
                Matcher m = VERSION.matcher(new String(Files.readAllBytes(fw.toPath()), StandardCharsets.ISO_8859_1));
                if (m.find()) settings.put("3012", m.group());
            } catch (IOException ignored) {
                // unreadable: the version stays
            }
            fw.delete();
            firmwareFile = null;
            sendEvent(11);
        });
        return true;
    }

    boolean edogUpgrade() {
        File data = edogFile;
        if (data == null || !data.isFile()) return false;
        later(50, () -> sendEvent(12));
        later(upgradeDelayMs, () -> {
            // The new e-dog version is simply the uploaded file's name without its extension; the
            // data itself is never read.
            edogVersion = base(data.getName());
            data.delete();
            edogFile = null;
            sendEvent(13);
        });
        return true;
    }

    /** C15: the firmware's raw bytes on 6666, as announced by 3131 (size, md5); the result goes out on 3333. */
    void firmwareUpload(Socket s) throws IOException {
        File f = new File(folder, "firmware.bin");
        long got = 0, want = uploadSize;
        MessageDigest md5;
        try { md5 = MessageDigest.getInstance("MD5"); } catch (Exception e) { throw new IOException(e); }
        try (InputStream in = s.getInputStream(); OutputStream out = new FileOutputStream(f)) {
            byte[] b = new byte[1 << 16];
            for (int n; (want < 0 || got < want) && (n = in.read(b, 0, (int) Math.min(b.length, want < 0 ? b.length : want - got))) > 0; got += n) {
                out.write(b, 0, n);
                md5.update(b, 0, n);
            }
            boolean ok = got == want && String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(uploadMd5);
            commands.add("upload firmware.bin " + got + (ok ? " ok" : " bad"));
            uploadSize = -1;
            firmwareFile = ok ? f : null;
            sendEvent(ok ? 10 : -30);
            if (ok) firmwareUpgrade(true); else f.delete();
        }
    }

    // ---------------------------------------------------------------- QZ

    Object qzCommand(String cmd, Map<String, String> q, boolean set) throws IOException {
        String par = q.get("par"), str = q.get("str");
        if (!set) {
            switch (cmd) {
                case "2001": return map("Version", settings.get("3012"), "Model", protocol);
                case "2002": {
                    List<Object> info = new ArrayList<>();
                    for (String[] m : QZ_MENU) info.add(map("cmd", Integer.parseInt(m[0]), "status", Integer.parseInt(settings.get(m[0]))));
                    return map("info", info);
                }
                case "3031": {
                    List<Object> menu = new ArrayList<>();
                    for (String[] m : QZ_MENU) {
                        List<Object> options = new ArrayList<>();
                        for (int i = 2; i < m.length; i++) options.add(map("Id", m[i]));
                        menu.add(map("Cmd", Integer.parseInt(m[0]), "Name", m[1], "MenuList", options));
                    }
                    return map("Menu", menu);
                }
                case "2006": return map("AHDStatus", Integer.parseInt(settings.get("2301")));
                case "2004": return map("disk_status", sdCard ? 0 : 1);
                case "3015": {
                    List<Object> list = new ArrayList<>();
                    for (String[] d : dirs())
                        for (File f : media(d[0], d[1]))
                            list.add(map("name", f.getName(), "fpath", "/sd/" + rel(f), "time", Long.parseLong(time(f.lastModified(), "yyyyMMddHHmmss")),
                                    "size", (int) Math.min(f.length(), Integer.MAX_VALUE), "type", d[1]));
                    return map("List", list, "total", list.size());
                }
                default: return map("cmd", cmd, "status", -1);
            }
        }
        boolean ok = true;
        switch (cmd) {
            case "1101": ok = qzSnapshot(); break;
            case "3003": ssid = str; break;
            case "3004": password = str; break;
            case "1013": ok = sdCard; if (ok) format(); break;
            case "1014": resetSettings(); break;
            case "3005": ok = setClock(str + " " + time(clock(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"); break;
            case "3006": ok = setClock(time(clock(), "yyyy-MM-dd") + " " + str, "yyyy-MM-dd HH:mm:ss"); break;
            case "3032": wifiRestarts++; later(200, this::dropClients); break;
            case "3033": mode = par; break;
            case "4003": case "4009": ok = str != null && str.startsWith("/sd/") && delete(find(str.substring(4))); break;
            default:
                ok = par != null && settings.containsKey(cmd);
                if (ok) settings.put(cmd, par);
        }
        return map("cmd", cmd, "status", ok ? 0 : -1);
    }

    /** The QZ camera takes the picture itself and keeps it on the card (the app ignores the reply). */
    boolean qzSnapshot() throws IOException {
        File dir = find("Photo/Front");
        if (!sdCard || dir == null) return false;
        File f = new File(dir, time(clock(), "yyyyMMdd_HHmmss") + "_F.JPG");
        try (OutputStream out = new FileOutputStream(f)) { out.write(jpeg(1280, 720, null, clock())); }
        f.setLastModified(clock());
        return true;
    }

    // ---------------------------------------------------------------- mirror album

    Object mirrorRequest(String path, Map<String, String> q) throws IOException {
        String name = q.get("filename");
        switch (path) {
            case "/version": return map("apiVersion", "1.0", "supportWifiAlbum", true);
            case "/connect": return map("result", "Success");
            case "/filelist": {
                List<Object> list = new ArrayList<>();
                int id = 0;
                for (String[] d : dirs()) {
                    for (File f : media(d[0], d[1])) {
                        boolean video = VIDEO.contains(ext(f));
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(f.lastModified());
                        int day = c.get(Calendar.DAY_OF_YEAR);
                        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
                        if (!video && "video".equals(q.get("type"))) continue;
                        list.add(map("type", video ? "video" : "image", "id", ++id, "filePath", rel(f), "fileName", f.getName(),
                                "thumbnailUrl", "http://" + address + ":5000/thumbnail?filename=" + rel(f),
                                "duration", video ? probe(f)[2] : 0, "createDayOfYear", day, "dayTime", c.getTimeInMillis(),
                                "createTime", f.lastModified(), "where", d[1], "lock", "protect".equals(d[1]) ? 1 : 0));
                    }
                }
                return map("filelist", list);
            }
            case "/download": return name == null ? null : find(name);
            case "/thumbnail": { File f = name == null ? null : find(name); return f == null ? null : thumbnail(f); }
            case "/delete": {
                boolean ok = name != null;
                for (String n : name == null ? new String[0] : name.split("\\|")) if (!n.isEmpty()) ok &= delete(find(n));
                return map("result", ok ? "Success" : "Fail", "status", ok ? 0 : -1);
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One HTTP/1.1 connection (a small server of its own: the XML family sends raw backslashes in its URLs). */
    void http(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (true) {
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); )
                if (h.indexOf(':') > 0) headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.US), h.substring(h.indexOf(':') + 1).trim());
            int sp = line.indexOf(' '), end = line.lastIndexOf(" HTTP/");
            String method = line.substring(0, sp), target = line.substring(sp + 1, end < 0 ? line.length() : end);
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
            String path = decode(target.contains("?") ? target.substring(0, target.indexOf('?')) : target);
            Map<String, String> q = new LinkedHashMap<>();
            if (target.contains("?")) {
                for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
                    int i = kv.indexOf('=');
                    if (!kv.isEmpty()) q.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
            Object reply;
            try {
                reply = route(method, path, q, body, headers.get("content-type"));
            } catch (Exception e) {
                e.printStackTrace();
                reply = 500;
            }
            boolean close = "close".equalsIgnoreCase(headers.get("connection"));
            respond(out, reply, close, headers.get("range"));
            if (close) return;
        }
    }

    Object route(String method, String path, Map<String, String> q, byte[] body, String contentType) throws IOException {
        String cmd = q.get("cmd");
        if (cmd != null && !"4001".equals(cmd) || "POST".equals(method)) {
            StringBuilder c = new StringBuilder(cmd == null ? method + " " + path : cmd);
            for (Map.Entry<String, String> e : q.entrySet())
                if (!e.getKey().equals("custom") && !e.getKey().equals("cmd")) c.append(' ').append(e.getKey()).append('=').append(e.getValue());
            commands.add(c.toString());
        }
        if (mirror()) return mirrorRequest(path, q);
        if (qz() && path.startsWith("/api/")) return cmd == null ? null : qzCommand(cmd, q, path.startsWith("/api/setdeviceinfo"));
        if ("POST".equals(method)) return upload(body, contentType);
        if (path.equals("/") && cmd != null) return command(cmd, q);
        // a file on the card (C15 and QZ put it under /sd/), or its thumbnail
        String rel = !xml() && path.startsWith("/sd/") ? path.substring(4) : path;
        File f = sdCard ? find(rel) : null;
        if (f == null && rel.endsWith("_ths.jpg") && sdCard) {  // QZ: <video path minus its extension>_ths.jpg
            String prefix = rel.substring(0, rel.length() - 8);
            File dir = find(prefix.substring(0, Math.max(prefix.lastIndexOf('/'), 0)));
            File[] kids = dir == null ? null : dir.listFiles();
            if (kids != null) for (File k : kids) if (rel(k).startsWith(prefix)) return thumbnail(k);
        }
        if (f == null || !f.isFile()) return null;
        return "4001".equals(cmd) ? thumbnail(f) : f;
    }

    /** A file is sent whole, or the byte range asked for (Range: bytes=a-b or a-) with 206 and Content-Range. */
    void respond(OutputStream out, Object reply, boolean close, String range) throws IOException {
        int code = reply == null ? 404 : reply instanceof Integer ? (Integer) reply : 200;
        byte[] data = null;
        String type = "application/json";
        File file = reply instanceof File ? (File) reply : null;
        if (reply instanceof byte[]) { data = (byte[]) reply; type = "image/jpeg"; }
        else if (reply instanceof String) { data = ((String) reply).getBytes(StandardCharsets.UTF_8); type = "text/xml; charset=UTF-8"; }
        else if (reply instanceof Map && xml()) { data = xmlReply((Map<?, ?>) reply).getBytes(StandardCharsets.UTF_8); type = "text/xml; charset=UTF-8"; }
        else if (reply instanceof Map) data = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        else if (file != null) type = IMAGE.contains(ext(file)) ? "image/jpeg" : "video/" + ext(file);
        else data = new byte[0];
        long length = file != null ? file.length() : data.length, from = 0;
        String ranges = file != null ? "Accept-Ranges: bytes\r\n" : "";
        Matcher r = file != null && range != null ? RANGE.matcher(range.trim()) : null;
        if (r != null && r.matches()) {
            from = Long.parseLong(r.group(1));
            long to = r.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(r.group(2)), length - 1);
            code = from <= to ? 206 : 416;
            ranges += "Content-Range: bytes " + (code == 206 ? from + "-" + to : "*") + "/" + length + "\r\n";
            length = code == 206 ? to - from + 1 : 0;
        }
        String reason = code == 200 ? "OK" : code == 201 ? "Created" : code == 206 ? "Partial Content" : code == 404 ? "Not Found"
                : code == 416 ? "Range Not Satisfiable" : "Error";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\n" + ranges + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (file != null) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(from);
                byte[] b = new byte[1 << 16];
                for (int n; length > 0 && (n = in.read(b, 0, (int) Math.min(b.length, length))) > 0; length -= n) out.write(b, 0, n);
            }
        } else out.write(data);
        out.flush();
    }

    // ---------------------------------------------------------------- notification sockets

    /** One app connection on 3333 (or QZ 9999): answers its heartbeats; sendEvent writes to it. */
    /** The live stream's RTSP port: each request gets 200 OK (no media is sent); liveViews counts the connections. */
    void rtsp(Socket s) throws IOException {
        liveViews++;
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
        String line, cseq = "0";
        while ((line = in.readLine()) != null) {
            if (line.startsWith("CSeq:")) cseq = line.substring(5).trim();
            else if (line.isEmpty()) s.getOutputStream().write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    void notifications(Socket s) throws IOException {
        clients.add(s);
        InputStream in = s.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
                byte[] data = buf.toByteArray();
                int used = c15() ? c15Heartbeats(s, data) : qz() ? qzHeartbeats(data) : xmlHeartbeats(s, data);
                buf.reset();
                buf.write(data, used, data.length - used);
            }
        } finally {
            clients.remove(s);
        }
    }

    /** "02:NNN:speed", NNN being the number of characters of the speed; answered with a 3016 Function. */
    int xmlHeartbeats(Socket s, byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher m = XML_HEARTBEAT.matcher(text);
        int used = 0;
        while (m.find(used)) {
            int len = Integer.parseInt(m.group(1));
            if (m.end() + len > text.length()) break;
            heartbeat(s, text.substring(m.end(), m.end() + len), xmlReply(map("cmd", "3016", "status", 0)).getBytes(StandardCharsets.UTF_8));
            used = m.end() + len;
        }
        return used == 0 && text.length() > 64 ? data.length : used;
    }

    /** FF FF | type | length (2 bytes, big-endian) | JSON {"cmd":"3016","seq":..,"speed":..}; answered in the same frame. */
    int c15Heartbeats(Socket s, byte[] data) throws IOException {
        int i = 0;
        while (data.length - i >= 5) {
            if ((data[i] & 0xff) != 0xff || (data[i + 1] & 0xff) != 0xff) return data.length;  // not a frame: dropped
            int len = ((data[i + 3] & 0xff) << 8) | (data[i + 4] & 0xff);
            if (data.length - i - 5 < len) break;
            Map<?, ?> msg = GSON.fromJson(new String(data, i + 5, len, StandardCharsets.UTF_8), Map.class);
            if ("3016".equals(msg.get("cmd")))
                heartbeat(s, String.valueOf(msg.get("speed")), frame(GSON.toJson(map("cmd", "3016", "seq", msg.get("seq") instanceof Number ? ((Number) msg.get("seq")).intValue() : 0, "status", 0))));
            i += 5 + len;
        }
        return i;
    }

    /** QZ: raw {"cmd_id":"4016"}; the app expects no answer. */
    int qzHeartbeats(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        for (int i = text.indexOf("4016"); i >= 0; i = text.indexOf("4016", i + 4)) heartbeats++;
        return data.length;
    }

    void heartbeat(Socket s, String speedText, byte[] answer) throws IOException {
        heartbeats++;
        try { speed = Double.parseDouble(speedText); } catch (NumberFormatException ignored) { }
        write(s, answer);
    }

    static void write(Socket s, byte[] data) throws IOException {
        synchronized (s) { s.getOutputStream().write(data); s.getOutputStream().flush(); }
    }

    static byte[] frame(String json) {
        byte[] p = json.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[p.length + 5];
        f[0] = (byte) 0xff; f[1] = (byte) 0xff; f[2] = 1; f[3] = (byte) (p.length >> 8); f[4] = (byte) p.length;
        System.arraycopy(p, 0, f, 5, p.length);
        return f;
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> res(String cmd, int status, Object... extra) {
        Map<String, Object> m = map("cmd", cmd, "status", status);
        m.putAll(map(extra));
        return m;
    }

    /** A command result as the XML family writes it: <Function><Cmd/><Status/><Value/><String/><Vendor/></Function>. */
    static String xmlReply(Map<?, ?> r) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
        sb.append(tag("Cmd", "" + r.get("cmd"))).append(tag("Status", "" + r.get("status")));
        if (r.containsKey("value")) sb.append(tag("Value", esc("" + r.get("value"))));
        if (r.containsKey("str")) sb.append(tag("String", esc("" + r.get("str"))));
        if (r.containsKey("vendor")) sb.append(tag("Vendor", "" + r.get("vendor")));
        return sb.append("</Function>\n").toString();
    }

    static String xmlDoc(String root, String... kv) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<" + root + ">\n");
        for (int i = 0; i < kv.length; i += 2) sb.append(tag(kv[i], kv[i + 1]));
        return sb.append("</").append(root).append(">\n").toString();
    }

    static String tag(String name, String text) { return "<" + name + ">" + text + "</" + name + ">\n"; }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---------------------------------------------------------------- pictures and media facts

    /** A thumbnail: a picture lying beside the file (same name), the photo itself scaled down, or a made one. */
    byte[] thumbnail(File f) throws IOException {
        File[] kids = f.getParentFile().listFiles();
        BufferedImage src = null;
        if (IMAGE.contains(ext(f))) src = ImageIO.read(f);
        else if (kids != null) for (File k : kids) if (!k.equals(f) && IMAGE.contains(ext(k)) && base(k.getName()).equalsIgnoreCase(base(f.getName()))) src = ImageIO.read(k);
        return jpeg(160, 90, src, f.lastModified());
    }

    static byte[] jpeg(int w, int h, BufferedImage src, long seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        if (src != null) g.drawImage(src, 0, 0, w, h, null);
        else {
            g.setPaint(new GradientPaint(0, 0, new Color(Color.HSBtoRGB((seed % 3600) / 3600f, 0.5f, 0.8f)), w, h, Color.DARK_GRAY));
            g.fillRect(0, 0, w, h);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** From an MP4/MOV's moov box: {width, height, seconds, video frames, 1 if H.265}; zeros when unknown. */
    static int[] probe(File f) {
        int[] r = new int[5];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            long pos = 0, len = raf.length();
            while (pos + 8 <= len) {
                raf.seek(pos);
                long size = raf.readInt() & 0xffffffffL;
                int type = raf.readInt(), head = 8;
                if (size == 1) { size = raf.readLong(); head = 16; } else if (size == 0) size = len - pos;
                if (size < head) break;
                if (type == 0x6d6f6f76 && size < (64 << 20)) {  // "moov"
                    byte[] b = new byte[(int) (size - head)];
                    raf.readFully(b);
                    walk(ByteBuffer.wrap(b), r, new boolean[1]);
                    break;
                }
                pos += size;
            }
        } catch (Exception ignored) {
            // not an MP4: the facts stay unknown
        }
        return r;
    }

    static void walk(ByteBuffer b, int[] r, boolean[] video) {
        while (b.remaining() >= 8) {
            int start = b.position(), size = b.getInt();
            String type = new String(new byte[]{b.get(), b.get(), b.get(), b.get()}, StandardCharsets.ISO_8859_1);
            if (size < 8 || start + size > b.limit()) return;
            ByteBuffer d = b.duplicate();
            d.position(start + 8);
            d.limit(start + size);
            ByteBuffer box = d.slice();
            b.position(start + size);
            if (type.equals("trak")) video[0] = false;
            if (Arrays.asList("trak", "mdia", "minf", "stbl").contains(type)) walk(box, r, video);
            else if (type.equals("mvhd")) {
                boolean v1 = box.get(0) == 1;
                long scale = box.getInt(v1 ? 20 : 12) & 0xffffffffL, dur = v1 ? box.getLong(24) : box.getInt(16) & 0xffffffffL;
                if (scale > 0) r[2] = (int) (dur / scale);
            } else if (type.equals("tkhd")) {
                int at = box.get(0) == 1 ? 88 : 76;
                if (box.limit() >= at + 8 && box.getInt(at) > 0 && r[0] == 0) {
                    r[0] = box.getInt(at) >>> 16;
                    r[1] = box.getInt(at + 4) >>> 16;
                    video[0] = true;
                }
            } else if (type.equals("stsd") && video[0] && box.limit() >= 16) {
                String codec = new String(new byte[]{box.get(12), box.get(13), box.get(14), box.get(15)}, StandardCharsets.ISO_8859_1);
                r[4] = codec.equals("hvc1") || codec.equals("hev1") ? 1 : 0;
            } else if (type.equals("stsz") && video[0] && box.limit() >= 12) r[3] = box.getInt(8);
        }
    }

    // ---------------------------------------------------------------- plumbing

    interface Connection { void handle(Socket s) throws IOException; }

    void listen(int port, Connection handler) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(address), port), 50);
        servers.add(ss);
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    open.add(s);
                    daemon(() -> {
                        try { handler.handle(s); } catch (IOException ignored) { } finally { close(s); open.remove(s); }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "camera-stand-in");
        t.setDaemon(true);  // the stand-in never keeps a test JVM alive
        t.start();
    }

    static void later(long ms, Runnable r) {
        daemon(() -> {
            try { Thread.sleep(ms); } catch (InterruptedException e) { return; }
            r.run();
        });
    }

    static void close(Closeable c) {
        try { c.close(); } catch (IOException ignored) { }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    /** Percent-decoding only: the camera takes '+' and '\' as they come. */
    static String decode(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    static int lastIndexOf(byte[] data, byte[] part) {
        outer:
        for (int i = data.length - part.length; i >= 0; i--) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
