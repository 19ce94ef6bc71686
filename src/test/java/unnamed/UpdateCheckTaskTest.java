/*
 * parseResponse must give update_url only when code 200 is present, and null otherwise, even for
 * text that is not JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UpdateCheckTaskTest {

    private static Object parse(String answer) {
        // The task gets a null first argument; only parseResponse is used, on an in-memory answer.
        return new UpdateCheckTask(null, "http://pub.updates.example/api/version/2?channel=calvatix")
                .parseResponse(new ByteArrayInputStream(answer.getBytes()));
    }

    @Test
    public void updateUrlIsReadOnlyFromAnswerWithUrlAndCode() {
        assertEquals("http://app.store.example/a.apk", parse("{\"code\":200,\"update_url\":\"http://app.store.example/a.apk\"}"));
        assertNull(parse("{\"code\":404}"));
        assertNull(parse("{\"update_url\":\"http://app.store.example/a.apk\"}"));
        assertNull(parse("not json"));
    }
}
