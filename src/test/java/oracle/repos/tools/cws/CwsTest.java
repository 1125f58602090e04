package oracle.repos.tools.cws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.MissingResourceException;

import oracle.repos.services.diffmerge.DiffMergeException;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.alert.CWExceptionData;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

import org.junit.jupiter.api.Test;

class CwsTest {
    @Test
    void resourcePickerReadsTheResBundleOfThePackage() {
        assertEquals("Initializing... ", new CWResourcePicker(ProgressDialog.class, "PDResource").getString("Init"));
        CWResourcePicker rp = new CWResourcePicker(ProgressDialog.class);
        assertThrows(MissingResourceException.class, () -> rp.getString("Init"));
    }

    @Test
    void wrappingExceptionKeepsTheAlertsAndAddsItsOwn() {
        CWException inner = new DiffMergeException(DiffMergeException.makeAlertData(getClass(), "3105"));
        DiffMergeException e = assertThrows(DiffMergeException.class,
                () -> DiffMergeException.raise(inner, this, "3106", null, null, null));
        assertEquals("CDR-3105", e.getMessage());
        assertEquals("CDR-3106", ((CWExceptionData) Collections.list(e.getAlerts()).get(1)).getCode());
    }
}
