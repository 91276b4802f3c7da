/*
 * Wraps a cookie so it can go through Java serialization even though both cookie fields are
 * transient. The writeObject and readObject hooks stream the cookie's attributes by hand in one
 * fixed order. On write, the wrapped cookie is read field by field. On read, a new
 * BasicClientCookie is rebuilt from the same sequence, and getCookie prefers that rebuilt copy.
 */
package com.loopj.android.http;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;
    /**
     * Set only by the constructor. After deserialization it stays null, because it is transient
     * and readObject does not assign it.
     */
    private final transient Cookie cookie;
    private transient BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Must read in exactly the order writeObject writes: name, value, comment, domain, expiry date
     * and path as objects, then version as an int and the secure flag as a boolean. Changing the
     * order on either side breaks data that is already serialized.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException,
            ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String) objectInputStream.readObject());
        clientCookie.setDomain((String) objectInputStream.readObject());
        clientCookie.setExpiryDate((Date) objectInputStream.readObject());
        clientCookie.setPath((String) objectInputStream.readObject());
        clientCookie.setVersion(objectInputStream.readInt());
        clientCookie.setSecure(objectInputStream.readBoolean());
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(cookie.getName());
        objectOutputStream.writeObject(cookie.getValue());
        objectOutputStream.writeObject(cookie.getComment());
        objectOutputStream.writeObject(cookie.getDomain());
        objectOutputStream.writeObject(cookie.getExpiryDate());
        objectOutputStream.writeObject(cookie.getPath());
        objectOutputStream.writeInt(cookie.getVersion());
        objectOutputStream.writeBoolean(cookie.isSecure());
    }

    /**
     * Returns the rebuilt cookie on a deserialized instance and the constructor's cookie on any
     * other.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
