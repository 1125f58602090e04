// Stand-in for the module API (oracle.forms.jdapi): a data block of a form.
package oracle.forms.jdapi;

public class Block extends JdapiObject {
    Block() {
    }

    public Block(FormModule parent, String name) {
        super(parent, name);
    }

    public static Block find(FormModule parent, String name) {
        return (Block) lookup(parent, Block.class, name);
    }
}
