/*
 * Checks reply decryption and signing. decryptResponse opens the "encrypt" field only with the key
 * built from the same two strings that encrypted it; otherwise it returns the body unchanged. sign
 * is deterministic and depends on its key, signKey depends on the path, and decrypt rejects text
 * that was never encrypted.
 */
package com.belvaren.czzx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

import app.presenter.SignUtil;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void replyCipherOpensOnlyWithItsRequestsKey() throws Exception {
        String reply = "{\"success\":true,\"list\":[1]}";
        // The key is the concatenation of the two parts, so decryptResponse("n1", "d1", …) must
        // rebuild "n1d1" to open it.
        String body = new JSONObject().put("success", true).put("encrypt", SignUtil.encrypt("n1" + "d1", reply)).toString();
        assertEquals(reply, StringUtils.decryptResponse("n1", "d1", body));
        // With the wrong key the whole body comes back as-is rather than an exception.
        assertEquals(body, StringUtils.decryptResponse("n2", "d1", body));
        // Failed replies and non-object bodies pass through untouched.
        assertEquals("{\"success\":false,\"msg\":\"x\"}", StringUtils.decryptResponse("n1", "d1", "{\"success\":false,\"msg\":\"x\"}"));
        assertEquals("[{}]", StringUtils.decryptResponse("n1", "d1", "[{}]"));
    }

    @Test
    public void signDependsOnKeyAndTextAndCipherRefusesForeignText() throws Exception {
        assertEquals(SignUtil.sign("k", "t"), SignUtil.sign("k", "t"));
        assertNotEquals(SignUtil.sign("k", "t"), SignUtil.sign("k2", "t"));
        assertNotEquals(StringUtils.signKey("token", "/api/a"), StringUtils.signKey("token", "/api/b"));
        assertEquals("13800000000", SignUtil.decrypt("key", SignUtil.encrypt("key", "13800000000")));
        try {
            // Plain text given to decrypt must raise GeneralSecurityException; reaching fail()
            // means it was accepted.
            SignUtil.decrypt("key", "13800000000");
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }
}
