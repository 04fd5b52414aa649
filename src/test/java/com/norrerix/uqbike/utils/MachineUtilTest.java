/*
 * Tests MachineUtil.INSTANCE under Robolectric: getMachineNOFromQrCode pulls a bike number out of
 * scanned text, and checkMachineNO accepts only a bare nine-digit number.
 */
package com.norrerix.uqbike.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Borrowing starts from a scanned QR text: the bike number is read from it and checked. */
@RunWith(RobolectricTestRunner.class)
public class MachineUtilTest {


    @Test
    public void readsTheBikeNumberFromAScannedText() {
        MachineUtil util = MachineUtil.INSTANCE;
        // A number is taken from a machineNO query parameter and also from a userCode one.
        assertEquals("100000001", util.getMachineNOFromQrCode("https://bike.example/qr?machineNO=100000001"));
        assertEquals("100000002", util.getMachineNOFromQrCode("https://bike.example/qr?userCode=100000002"));
        // Text that is already a bare number comes back unchanged, and null input gives null.
        assertEquals("100000003", util.getMachineNOFromQrCode("100000003"));
        assertNull(util.getMachineNOFromQrCode(null));
    }

    @Test
    public void acceptsOnlyWholeBikeNumbers() {
        MachineUtil util = MachineUtil.INSTANCE;
        assertTrue(util.checkMachineNO("100000001"));
        // Eight digits are rejected, so the check is stricter than "all digits".
        assertFalse(util.checkMachineNO("10000000"));
        // Trailing query text and a whole URL both fail, so a scanned text has to go through
        // getMachineNOFromQrCode before it is checked.
        assertFalse(util.checkMachineNO("100000001&x=1"));
        assertFalse(util.checkMachineNO("https://bike.example/qr?machineNO=100000001"));
    }
}
