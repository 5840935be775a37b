package com.platform.gui.framework.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.platform.gui.framework.ldap.model.LdapUserInfo;
import com.platform.gui.framework.ldap.service.LdapReader;
import com.platform.gui.framework.security.model.User;
import com.platform.test.WarServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** LdapReader against an in-process directory server (the directory is a sign-in service). */
class LdapReaderTest {

    private static InMemoryDirectoryServer directory;

    @BeforeAll
    static void start() throws Exception {
        WarServer.start();
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        directory = new InMemoryDirectoryServer(cfg);
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: uid=alice,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice", "sn: A",
                "mail: alice@example.com");
        directory.startListening();
    }

    @AfterAll
    static void stop() {
        directory.shutDown(true);
    }

    private static LdapUserInfo settings(boolean anonymous) {
        return new LdapUserInfo("dc=example,dc=com", "127.0.0.1", String.valueOf(directory.getListenPort()), anonymous,
                null, null, "uid", "mail");
    }

    @Test
    void userAndMailAreReadFromTheDirectory() throws Exception {
        User user = new LdapReader().testLdapConnection(settings(true), "alice");
        assertEquals("alice", user.getName());
        assertEquals("alice@example.com", user.getEmail());
        assertNull(new LdapReader().testLdapConnection(settings(true), "al*"));
    }

    @Test
    void signedConnectionWithoutUserDnAndPasswordIsRefused() {
        Exception e = assertThrows(Exception.class, () -> new LdapReader().testLdapConnection(settings(false), "alice"));
        assertEquals("User Dn and Password are missing.", e.getMessage());
    }
}
