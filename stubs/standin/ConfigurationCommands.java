// Part of the home-controller stand-in (a device): the commands of the system configuration settings.
package standin;

import static standin.HomeControllerStandIn.data;
import static standin.HomeControllerStandIn.field;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The controller's answers to the commands of the system configuration settings: module
 * diagnosis, the QoS report in its FTP root, restoring an uploaded backup, re-reading an uploaded or
 * rewritten Port_prov.txt, factory restore, and saving the profile files the editor uploads.
 */
class ConfigurationCommands implements Commands {

    private static final String PROVISION_FILE = "Port_prov.txt";
    private static final String PROFILE_FILE = "Profile_info.txt";
    private static final String PROFILE_DELETE_FILE = "Profile_list_delete.txt";
    private static final String QOS_FILE = "qosFileHC.txt";
    // what a factory restore forgets: 01 all, 02 devices, 03 profiles, 04 system
    private static final String RESTORE_ALL = "01";
    private static final String RESTORE_DEVICES = "02";
    private static final String RESTORE_PROFILES = "03";
    private static final String RESTORE_SYSTEM = "04";
    private static final String[] FACTORY_USERS = {"01", "admin     ", "02", "standard  ", "03", "guest     ", "04", "technical "};

    private final HomeControllerStandIn hc;

    ConfigurationCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8055":
                return diagnose(field(request, "data"));
            case "9000":
                // 9000 with 246 asks for a fresh QoS report; the app then downloads it, no reply
                if ("246".equals(field(request, "data")))
                    writeQosReport(hc);
                return null;
            case "8052":
                // the backup files are back in the FTP root: restored if they hold a usable provisioning
                return hc.slaves().isEmpty() ? "1" : "0";
            case "8014":
                // re-read the Port_prov.txt the app uploaded
                return hc.slaves().isEmpty() ? "1" : "0";
            case "8012": {
                String version = field(request, "data");
                if (!version.matches("\\d{3}"))
                    return "1";
                hc.provisionVersion = version;
                return version;
            }
            case "8046":
                return restoreFactory(data(request));
            case "7003":
                return saveProfile(data(request), "ImmDiffFile.txt", "ImmedProfData.txt");
            case "7004":
                return saveProfile(data(request), "SchDiffFile.txt", "SchedProfData.txt");
            default:
                return null;
        }
    }

    /** "0" pass or "1" fail for a module of the app's diagnosis list (01 clock ... 07 memory). */
    private String diagnose(String module) {
        boolean pass;
        switch (module) {
            case "01": // real time clock
            case "02": // ethernet: the app's link is up
                pass = true;
                break;
            case "03": // wi-fi: this controller is wired only
                pass = false;
                break;
            case "04": // bus communication: a bus is provisioned
            case "05": // slave modules
                pass = !hc.slaves().isEmpty();
                break;
            case "06": // door unit link
                pass = hc.doorUnitIp != null && !hc.doorUnitIp.isEmpty();
                break;
            case "07": // memory: the FTP root takes files
                pass = hc.ftpRoot.canWrite();
                break;
            default:
                pass = false;
        }
        return pass ? "0" : "1";
    }

    /** Writes qosFileHC.txt (HTML) to the FTP root: the packets the controller exchanged and the status polls of each slave. */
    static void writeQosReport(HomeControllerStandIn hc) {
        int received = 0;
        int sent = 0;
        Map<String, Integer> polls = new LinkedHashMap<>();
        for (String slave : new TreeSet<>(hc.slaves()))
            polls.put(slave, 0);
        for (String line : hc.getPacketLog()) {
            if (line.startsWith("HC <- {"))
                received++;
            else if (line.startsWith("HC -> {"))
                sent++;
            if (line.startsWith("HC <- {") && line.contains("\"cmd\":\"8004\"")) {
                String slave = between(line, "\"bad\":\"") + ":" + between(line, "\"sad\":\"");
                if (polls.containsKey(slave))
                    polls.put(slave, polls.get(slave) + 1);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><h3>QoS</h3><table>");
        html.append("<tr><td>Packets received</td><td>").append(received).append("</td></tr>");
        html.append("<tr><td>Packets sent</td><td>").append(sent).append("</td></tr>");
        for (Map.Entry<String, Integer> slave : polls.entrySet())
            html.append("<tr><td>Slave ").append(slave.getKey()).append("</td><td>").append(slave.getValue()).append(" polls</td></tr>");
        html.append("</table></body></html>");
        write(new File(hc.ftpRoot, QOS_FILE), html.toString());
    }

    /**
     * 8046 {01 what, 02 asked by: 1 restore factory, 2 new provisioning}: the controller forgets what it
     * must and answers {01 what, 02 result (1 done, 0 unknown choice), 03 asked by}.
     */
    private Object restoreFactory(Map<String, String> request) {
        String what = request.get("01");
        boolean all = RESTORE_ALL.equals(what);
        String result = "1";
        if (all || RESTORE_PROFILES.equals(what))
            forgetProfiles();
        if (all || RESTORE_DEVICES.equals(what)) {
            hc.ports.clear();
            hc.activeProfile = 0;
        }
        if (all || RESTORE_SYSTEM.equals(what)) {
            hc.users.clear();
            for (int i = 0; i < FACTORY_USERS.length; i += 2)
                hc.users.put(FACTORY_USERS[i], FACTORY_USERS[i + 1]);
        }
        if (!all && !RESTORE_PROFILES.equals(what) && !RESTORE_DEVICES.equals(what) && !RESTORE_SYSTEM.equals(what))
            result = "0";
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("01", what == null ? "" : what);
        reply.put("02", result);
        reply.put("03", request.containsKey("02") ? request.get("02") : "");
        return reply;
    }

    /** Deletes the profile files listed in Profile_list_delete.txt ("[Reaching Home.txt, 1ImmedProfData.txt, ...]"), then the list. */
    private void forgetProfiles() {
        File deleteList = new File(hc.ftpRoot, PROFILE_DELETE_FILE);
        String names = read(deleteList).trim();
        if (names.startsWith("[") && names.endsWith("]")) {
            for (String name : names.substring(1, names.length() - 1).split(","))
                if (!name.trim().isEmpty())
                    new File(hc.ftpRoot, new File(name.trim()).getName()).delete();
        }
        deleteList.delete();
        new File(hc.ftpRoot, PROFILE_FILE).delete();
        hc.activeProfile = 0;
    }

    /**
     * 7003/7004 {01 240, 02 profile number}: applies the uploaded diff file of that profile to the data the
     * controller held for it (its data file before the app's upload) and keeps the result in that file; 03 is
     * "0" saved, "1" not (no diff, a diff that changes nothing or does not fit the data, or a profile the
     * controller does not list), the data it held staying as it was.
     */
    private Object saveProfile(Map<String, String> request, String diffSuffix, String dataSuffix) {
        String number = request.containsKey("02") ? request.get("02") : "";
        String saved = "1";
        if (number.matches("\\d{2}") && listedProfiles().contains(number)) {
            File diff = new File(hc.ftpRoot, Integer.parseInt(number) + diffSuffix);
            File data = new File(hc.ftpRoot, Integer.parseInt(number) + dataSuffix);
            String held = hc.heldProfileData.containsKey(data.getName()) ? hc.heldProfileData.remove(data.getName()) : read(data);
            String applied = held.isEmpty() ? null
                    : dataSuffix.startsWith("Immed") ? applyImmediateDiff(held, read(diff).trim()) : applyScheduleDiff(held, read(diff).trim());
            if (applied != null && !applied.equals(held))
                saved = "0";
            write(data, "0".equals(saved) ? applied : held);
            diff.delete();
        }
        Map<String, String> reply = new LinkedHashMap<>(request);
        reply.put("03", saved);
        return reply;
    }

    /** Before the app uploads a profile's data file anew, the controller keeps the data it holds (see saveProfile). */
    static void holdProfileData(HomeControllerStandIn hc, String name) {
        File data = new File(hc.ftpRoot, new File(name).getName());
        if (data.getName().matches("\\d+(Immed|Sched)ProfData\\.txt") && data.exists())
            hc.heldProfileData.put(data.getName(), read(data));
    }

    /**
     * The immediate data after a diff of pieces "[slave]o<position>*<character>...%": each piece overwrites
     * characters (from 1) of the ':' segment that follows the one ending in its slave (the first segment
     * when it names none). Null when a piece does not fit.
     */
    static String applyImmediateDiff(String held, String diff) {
        String[] segments = held.split(":", -1);
        for (String piece : diff.split("%")) {
            int edits = piece.indexOf('o');
            if (edits < 0 || !piece.substring(edits).matches("(o\\d+\\*.)+"))
                return null;
            int segment = 0;
            if (edits > 0) {
                while (segment < segments.length - 1 && !segments[segment].endsWith(piece.substring(0, edits)))
                    segment++;
                if (++segment == segments.length)
                    return null;
            }
            StringBuilder text = new StringBuilder(segments[segment]);
            Matcher edit = Pattern.compile("o(\\d+)\\*(.)").matcher(piece.substring(edits));
            while (edit.find()) {
                int at = Integer.parseInt(edit.group(1)) - 1;
                if (at < 0 || at >= text.length())
                    return null;
                text.setCharAt(at, edit.group(2).charAt(0));
            }
            segments[segment] = text.toString();
        }
        return String.join(":", segments);
    }

    /**
     * The schedule data after a diff of pieces "u<slave>(-<position>*<count>|+<position>*<text>)...%", each
     * editing that slave's block of entries (positions in the block as held, an insertion after a deletion
     * going where the deletion began). The slave table of the header gets the blocks' new places and the
     * other tables are shifted with the blocks after them. Null when a piece does not fit; "1234" (only
     * third-party gadgets) changes nothing.
     */
    static String applyScheduleDiff(String held, String diff) {
        if ("1234".equals(diff))
            return held;
        try {
            int headerEnd = Integer.parseInt(held.substring(0, 8)) + 8;
            int slavesEnd = Integer.parseInt(held.substring(8, 16)) + 16;
            String body = held.substring(headerEnd);
            Map<String, String> blocks = new LinkedHashMap<>();
            int blocksEnd = 0;
            for (int at = 19; at + 20 <= slavesEnd; at += 20) {
                int start = Integer.parseInt(held.substring(at + 4, at + 12));
                int length = Integer.parseInt(held.substring(at + 12, at + 20));
                blocks.put(held.substring(at, at + 3), body.substring(start, start + length));
                blocksEnd = Math.max(blocksEnd, start + length);
            }
            for (String piece : diff.split("%")) {
                String slave = piece.length() > 4 ? piece.substring(1, 4) : "";
                if (!piece.startsWith("u") || !blocks.containsKey(slave) || !piece.substring(4).matches("([-+]\\d+\\*[^-+]*)+"))
                    return null;
                String block = blocks.get(slave);
                StringBuilder edited = new StringBuilder();
                int next = 0;
                int deleted = -1;
                Matcher edit = Pattern.compile("([-+])(\\d+)\\*([^-+]*)").matcher(piece.substring(4));
                while (edit.find()) {
                    int at = Integer.parseInt(edit.group(2));
                    boolean afterDeletion = "+".equals(edit.group(1)) && at == deleted;
                    if (!afterDeletion && (at < next || at > block.length()))
                        return null;
                    if (!afterDeletion)
                        edited.append(block, next, at);
                    if ("+".equals(edit.group(1))) {
                        edited.append(edit.group(3));
                        next = Math.max(next, at);
                        deleted = -1;
                    } else {
                        next = at + Integer.parseInt(edit.group(3));
                        deleted = at;
                        if (next > block.length())
                            return null;
                    }
                }
                blocks.put(slave, edited.append(block.substring(next)).toString());
            }
            StringBuilder slaves = new StringBuilder(held.substring(16, 19));
            int start = 0;
            for (Map.Entry<String, String> block : blocks.entrySet()) {
                slaves.append(block.getKey()).append('-').append(String.format("%08d%08d", start, block.getValue().length()));
                start += block.getValue().length();
            }
            StringBuffer others = new StringBuffer();
            Matcher entry = Pattern.compile("(\\d{3}-)(\\d{8})(\\d{8})").matcher(held.substring(slavesEnd, headerEnd));
            while (entry.find())
                entry.appendReplacement(others, entry.group(1) + String.format("%08d", Integer.parseInt(entry.group(2)) + start - blocksEnd) + entry.group(3));
            entry.appendTail(others);
            return held.substring(0, 16) + slaves + others + String.join("", blocks.values()) + body.substring(blocksEnd);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The profile numbers of Profile_info.txt ({"01":"01","02":"Reaching Home",...}: odd keys hold numbers). */
    private Set<String> listedProfiles() {
        Set<String> numbers = new TreeSet<>();
        try {
            JsonObject profiles = com.google.gson.JsonParser.parseString(read(new File(hc.ftpRoot, PROFILE_FILE))).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : profiles.entrySet())
                if (Integer.parseInt(entry.getKey()) % 2 == 1)
                    numbers.add(entry.getValue().getAsString());
        } catch (RuntimeException e) {
            // no profiles
        }
        return numbers;
    }

    private static String between(String line, String start) {
        int from = line.indexOf(start);
        if (from < 0)
            return "";
        from += start.length();
        int to = line.indexOf('"', from);
        return to < 0 ? "" : line.substring(from, to);
    }
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static void write(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // no report this time
        }
    }
}
