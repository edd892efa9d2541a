// Stands in for the chat SDK's library (io.rong.common.utils.SSLUtils): the TLS context for HTTPS clients.
package io.rong.common.utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class SSLUtils {
    /** The platform's default TLS context. */
    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
