// Stand-in for the module API (oracle.forms.jdapi): reads and writes a module as UTF-8 text.
package oracle.forms.jdapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * One entry a line, objects nested between "begin" and "end":
 * <pre>
 * begin FormModule EMP                  (the module: class and name)
 *   s TITLE_PTID Employees              (s, i or b, the JdapiTypes constant, the value)
 *   begin BLOCK_PTID Block DEPT         (a child: its list, class and name)
 *     x roles clerk\tmanager            (a listed value, tab-separated)
 *   end
 * end
 * </pre>
 * In values, a line break, tab and backslash are written as \n, \t and \\.
 */
class ModuleFile {
    /**
     * Unlike the real API, which opens the binary .fmb, .mmb and .olb module formats, this stub
     * reads only its own text layout, so it cannot open a real module file.
     */
    static JdapiObject read(File file) {
        Deque<JdapiObject> open = new ArrayDeque<>();
        JdapiObject module = null;
        int lineNo = 0;
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                String[] t = line.stripLeading().split(" ", 3);
                if (t[0].isEmpty())
                    continue;
                JdapiObject current = open.peek();
                if (t[0].equals("end") && current != null) {
                    open.pop();
                } else if (t[0].equals("begin") && t.length > 1 && (current != null || module == null)) {
                    String[] c = current == null ? t : (t[0] + " " + t[2]).split(" ", 3);
                    JdapiObject o = (JdapiObject) JdapiMetadata.type(c[1]).getDeclaredConstructor().newInstance();
                    if (current == null)
                        module = o;
                    else
                        current.adopt(JdapiMetadata.id(t[1]), o);
                    if (c.length > 2)
                        o.setStringProperty(o.getJdapiMetaObject().m_identifier, unescape(c[2]));
                    open.push(o);
                } else if (t[0].equals("x") && t.length > 1 && current != null) {
                    for (String v : (t.length > 2 ? t[2] : "").split("\t", -1))
                        current.extra(t[1]).add(unescape(v));
                } else if (t[0].matches("[sib]") && t.length > 1 && current != null) {
                    String v = unescape(t.length > 2 ? t[2] : "");
                    int id = JdapiMetadata.id(t[1]);
                    if (t[0].equals("s"))
                        current.setStringProperty(id, v);
                    else if (t[0].equals("i"))
                        current.setIntegerProperty(id, Integer.parseInt(v));
                    else
                        current.setBooleanProperty(id, Boolean.parseBoolean(v));
                } else {
                    throw new JdapiException("unexpected '" + line + "'");
                }
            }
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new JdapiException("Can't read module " + file + " at line " + lineNo + ": " + e.getMessage());
        }
        if (module == null || !open.isEmpty())
            throw new JdapiException("Can't read module " + file + ": incomplete");
        return module;
    }

    /**
     * Unlike the real API, which saves a module in its binary format, this stub writes the text
     * layout that read accepts.
     */
    static void write(JdapiObject module, String file) {
        StringBuilder b = new StringBuilder();
        write(b, module, null, "");
        try {
            Files.writeString(new File(file).toPath(), b, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new JdapiException("Can't save module " + file + ": " + e.getMessage());
        }
    }

    private static void write(StringBuilder b, JdapiObject o, String list, String indent) {
        JdapiMetaObject meta = o.getJdapiMetaObject();
        b.append(indent).append("begin ").append(list == null ? "" : list + " ").append(o.getClass().getSimpleName());
        String name = o.getStringProperty(meta.m_identifier);
        b.append(name == null ? "" : " " + escape(name)).append('\n');
        for (Map.Entry<Integer, Object> p : o.m_props.entrySet()) {
            Object v = p.getValue();
            if (p.getKey() != meta.m_identifier)
                b.append(indent).append(v instanceof Integer ? "  i " : v instanceof Boolean ? "  b " : "  s ")
                        .append(JdapiMetadata.name(p.getKey())).append(' ').append(escape(v.toString())).append('\n');
        }
        for (Map.Entry<String, List<String>> x : o.m_extras.entrySet()) {
            if (x.getValue().isEmpty())
                continue;
            b.append(indent).append("  x ").append(x.getKey()).append(' ');
            for (int i = 0; i < x.getValue().size(); i++)
                b.append(i > 0 ? "\t" : "").append(escape(x.getValue().get(i)));
            b.append('\n');
        }
        for (JdapiMetaProperty c : meta.m_children)
            for (JdapiObject child : o.children(c.getPropertyId()))
                write(b, child, JdapiMetadata.name(c.getPropertyId()), indent + "  ");
        b.append(indent).append("end\n");
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
            }
            b.append(c);
        }
        return b.toString();
    }
}
