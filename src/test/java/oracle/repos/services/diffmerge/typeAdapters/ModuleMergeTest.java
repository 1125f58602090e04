/*
 * Checks the form, menu and object-library delta managers on modules written as text files in a
 * temporary directory. Modules are compared through modules(), which opens a module and saves a
 * copy, so two files with the same objects and properties compare equal. The merge helper chains
 * getFile, makeBase, getDeltaInfo twice and consolidate. save writes the result with saveFile and
 * reads it back the same way. Further tests cover the display of multi-line properties, stepping
 * back in FormsSortedIterator, and saving a list that has no module row.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.forms.jdapi.Block;
import oracle.forms.jdapi.FormModule;
import oracle.forms.jdapi.JdapiModule;
import oracle.forms.jdapi.JdapiTypes;
import oracle.forms.jdapi.Trigger;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.DiffMergeException;
import oracle.repos.services.diffmerge.IDeltaTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Form, menu and object-library modules: the managers' test mains and the three-way merge of Merge.doMerge. */
class ModuleMergeTest {
    /**
     * A fresh directory for each test. Fixed names such as one.fmb or out.fmb can be reused
     * without clashing with other tests.
     */
    @TempDir
    Path dir;

    /**
     * Nested begin/end blocks give each child's property, type and name. Inside a text block, \\n
     * leaves a backslash and an n in the file, so a multi-line value stays on one line of module
     * text. \t is a real tab between list entries. The two %d receive the list-item and
     * text-graphics type constants.
     */
    static final String FORM = """
        begin FormModule EMP
          s TITLE_PTID Employees
          s COMMENT_PTID first line\\nsecond line
          begin BLOCK_PTID Block EMP
            s WHERE_CLAUSE_PTID deptno = 10\\nand sal > 0
            b ENABLED_PTID true
            begin ITEM_PTID Item JOB
              i ITEM_TYPE_PTID %d
              x labels Clerk\tManager
              x values C\tM
              begin TRIGGER_PTID Trigger WHEN-LIST-CHANGED
                s TRIGGER_TEXT_PTID null;
              end
            end
            begin ITEM_PTID Item EMPNO
              i WIDTH_PTID 40
            end
            begin QUERY_DATA_SOURCE_COLUMN_PTID DataSourceColumn ENAME
            end
            begin LOCK_DATA_SOURCE_ARGUMENT_PTID DataSourceArgument P1
            end
          end
          begin BLOCK_PTID Block DEPT
          end
          begin CANVAS_PTID Canvas MAIN
            begin TAB_PAGE_PTID TabPage PAGE1
              s LABEL_PTID Page 1
              begin GRAPHICS_PTID Graphics TXT
                i GRAPHICS_TYPE_PTID %d
                s GRAPHICS_TEXT_PTID Hello
              end
            end
          end
          begin RECORD_GROUP_PTID RecordGroup RG
            s RECORD_GROUP_QUERY_PTID select 1\\nfrom dual
            begin RECORD_GROUP_COLUMN_PTID RecordGroupColumn COL
              x rows a\tb
            end
          end
          begin TRIGGER_PTID Trigger PRE-FORM
            s TRIGGER_TEXT_PTID begin\\n  go;\\nend;
          end
          begin TRIGGER_PTID Trigger WHEN-NEW-FORM-INSTANCE
            s PARENT_NAME_PTID WNFI
            s PARENT_FILENAME_PTID std.olb
            s PARENT_MODULE_PTID STD
            i PARENT_MODULETYPE_PTID 3
            i PARENT_TYPE_PTID 7
          end
          begin WINDOW_PTID Window WIN
            i WIDTH_PTID 300
          end
          begin OBJECT_GROUP_PTID ObjectGroup OG
            begin OBJECT_GROUP_CHILD_PTID ObjectGroupChild DEPT
              x real Block\tDEPT
            end
          end
        end
        """.formatted(JdapiTypes.ITTY_LS_CTID, JdapiTypes.GRTY_TEXT_CTID);

    static final String MENU = """
        begin MenuModule MAIN
          s STARTUP_CODE_PTID init;\\ngo;
          s MAIN_MENU_PTID FILE
          x roles ADMIN\tCLERK
          begin MENU_PTID Menu EDIT
            begin MENU_ITEM_PTID MenuItem COPY
              s MENU_ITEM_CODE_PTID copy;
            end
          end
          begin MENU_PTID Menu FILE
            s TITLE_PTID File
            begin MENU_ITEM_PTID MenuItem OPEN
              s LABEL_PTID Open
              b ENABLED_PTID false
              x roles ADMIN
            end
          end
        end
        """;

    /**
     * Library objects of three kinds (a block with an item, a trigger, a window) spread over two
     * tabs.
     */
    static final String LIBRARY = """
        begin ObjectLibrary STD
          begin OBJECT_LIBRARY_TAB_PTID ObjectLibraryTab BLOCKS
            s LABEL_PTID Blocks
            begin LIBRARY_OBJECT_PTID Block ADDRESS
              begin ITEM_PTID Item STREET
                i WIDTH_PTID 100
              end
            end
          end
          begin OBJECT_LIBRARY_TAB_PTID ObjectLibraryTab CODE
            begin LIBRARY_OBJECT_PTID Trigger KEY-EXIT
              s TRIGGER_TEXT_PTID exit_form;
            end
            begin LIBRARY_OBJECT_PTID Window WIN
              i HEIGHT_PTID 200
            end
          end
        end
        """;

    /**
     * Returns the path as a string, which is the form the mains and getFile take.
     */
    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    /** The module as the stand-in saves it: two modules with the same objects and properties read the same. */
    String modules(String file) throws Exception {
        // Prefixing the file name keeps each copy apart from its source and from other copies. For
        // example, in.fmb is copied to copy-in.fmb and out.fmb to copy-out.fmb, so both sides of a
        // comparison survive.
        String copy = dir.resolve("copy-" + Path.of(file).getFileName()).toString();
        JdapiModule.openModule(file, null).save(copy);
        return Files.readString(Path.of(copy));
    }

    @Test
    void testMainsRebuildEachModuleUnchanged() throws Exception {
        String in = write("in.fmb", FORM), out = dir.resolve("out.fmb").toString();
        // Each main takes an input path and an output path. The test expects the output to read
        // the same as the input through modules().
        CDevFormDeltaMgr.main(new String[] { in, out });
        assertEquals(modules(in), modules(out));

        in = write("in.mmb", MENU);
        out = dir.resolve("out.mmb").toString();
        CDevMenuDeltaMgr.main(new String[] { in, out });
        assertEquals(modules(in), modules(out));

        in = write("in.olb", LIBRARY);
        out = dir.resolve("out.olb").toString();
        CDevObLibDeltaMgr.main(new String[] { in, out });
        assertEquals(modules(in), modules(out));
    }

    /** Runs base, file 1 and file 2 through the calls of Merge.doMerge; returns the result. */
    IDeltaTable merge(String base, String one, String two) throws Exception {
        CDevFormDeltaMgr mgr = new CDevFormDeltaMgr();
        CDeltaList dl1 = mgr.getFile(write("one.fmb", one), null);
        CDeltaList dl2 = mgr.getFile(write("two.fmb", two), null);
        CDeltaList dlBase = mgr.getFile(write("base.fmb", base), null);
        // The base is marked before both diffs against it are taken.
        dlBase.makeBase(true);
        IDeltaTable d1 = mgr.getDeltaInfo(dlBase, dl1, false);
        IDeltaTable d2 = mgr.getDeltaInfo(dlBase, dl2, false);
        // Merges the two diffs against the shared base into one table. Its hasConflict reports
        // where they clash.
        return mgr.consolidate(d1, d2);
    }

    String save(IDeltaTable result) throws Exception {
        String out = dir.resolve("out.fmb").toString();
        new CDevFormDeltaMgr().saveFile(result, out);
        return modules(out);
    }

    /**
     * Block EMP with item EMPNO, an empty block DEPT, a three-line PRE-FORM trigger and window WIN
     * of width 300.
     */
    static final String BASE = """
        begin FormModule EMP
          begin BLOCK_PTID Block EMP
            begin ITEM_PTID Item EMPNO
            end
          end
          begin BLOCK_PTID Block DEPT
          end
          begin TRIGGER_PTID Trigger PRE-FORM
            s TRIGGER_TEXT_PTID a;\\nb;\\nc;
          end
          begin WINDOW_PTID Window WIN
            i WIDTH_PTID 300
          end
        end
        """;

    @Test
    void mergesPropertyChildAndTriggerLines() throws Exception {
        // Side one sets the width to 400 and the first trigger line to A;. Side two sets the third
        // line to C; and adds item ENAME (width 9) after EMPNO, by replacing the text that closes
        // block EMP.
        IDeltaTable result = merge(BASE,
                BASE.replace("300", "400").replace("a;", "A;"),
                BASE.replace("c;", "C;").replace("        end\n      end\n      begin BLOCK_PTID Block DEPT",
                        "        end\n        begin ITEM_PTID Item ENAME\n          i WIDTH_PTID 9\n        end\n"
                        + "      end\n      begin BLOCK_PTID Block DEPT"));
        assertFalse(result.hasConflict());
        // The expected module holds both trigger edits in one text (A;, b;, C;), the width 400 and
        // the new item. So edits to different lines of one property merge without conflict.
        assertEquals(modules(write("expected.fmb", BASE.replace("300", "400").replace("a;\\nb;\\nc;", "A;\\nb;\\nC;")
                .replace("        end\n      end\n      begin BLOCK_PTID Block DEPT",
                        "        end\n        begin ITEM_PTID Item ENAME\n          i WIDTH_PTID 9\n        end\n"
                        + "      end\n      begin BLOCK_PTID Block DEPT"))),
                save(result));
    }

    @Test
    void sameChangeOnBothSidesMergesDifferentOnesConflict() throws Exception {
        String wider = BASE.replace("300", "400");
        // Both sides setting the width to 400 agree. 400 against 500 on the same property
        // conflicts.
        assertFalse(merge(BASE, wider, wider).hasConflict());
        assertTrue(merge(BASE, wider, BASE.replace("300", "500")).hasConflict());
    }

    @Test
    void childRemovedOnOneSideIsNotRebuilt() throws Exception {
        // The same form without block DEPT.
        String noDept = BASE.replace("      begin BLOCK_PTID Block DEPT\n      end\n", "");
        IDeltaTable result = merge(BASE, noDept, BASE.replace("300", "400"));
        assertFalse(result.hasConflict());
        // The result drops DEPT and keeps the other side's width change of 300 to 400.
        assertEquals(modules(write("expected.fmb", noDept.replace("300", "400"))), save(result));
    }

    @Test
    void multiLinePropertyShowsTheIndicatorAndKeepsItsText() {
        Trigger t = new Trigger(new FormModule("F"), "T");
        t.setStringProperty(JdapiTypes.TRIGGER_TEXT_PTID, "a;\nb;");
        CDevTextPropertyDelta d = new CDevTextPropertyDelta(new CDevFormDeltaMgr(), 1, 1, 0, t, JdapiTypes.TRIGGER_TEXT_PTID,
                t.getJdapiMetaObject().getStringMetaProperty(JdapiTypes.TRIGGER_TEXT_PTID));
        // A value that contains a line break shows as the ellipsis, while getRealPropertyValue
        // still returns the whole text.
        assertEquals("...", d.getPropertyValue());
        assertEquals("a;\nb;", d.getRealPropertyValue());
    }

    @Test
    void sortedIteratorStepsBackOverTheElementJustReturned() {
        FormModule f = new FormModule("F");
        new Block(f, "B");
        new Block(f, "A");
        // The blocks are created as B, then A, and sorted by name, so A comes first.
        FormsSortedIterator it = new FormsSortedIterator(f.getChildObjectProperty(JdapiTypes.BLOCK_PTID),
                (x, y) -> x.getName().compareTo(y.getName()));
        assertEquals("A", ((Block) it.next()).getName());
        // previous right after next returns the same element again, as with a ListIterator.
        assertEquals("A", ((Block) it.previous()).getName());
        it.next();
        it.next();
        // After next has returned A and then B, previous returns B.
        assertEquals("B", ((Block) it.previous()).getName());
    }

    @Test
    void listWithoutModuleRowIsRejected() {
        // The list has no rows at all. saveFile rejects it with a DiffMergeException whose iCode
        // is 2.
        DiffMergeException e = assertThrows(DiffMergeException.class,
                () -> new CDevFormDeltaMgr().saveFile(new CDeltaList(new CDevFormDeltaMgr()), dir.resolve("x.fmb").toString()));
        assertEquals(2, e.iCode);
    }
}
