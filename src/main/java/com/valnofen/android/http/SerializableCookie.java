package com.valnofen.android.http;

import do_.do_.do_.do_.char_.int_.for_;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;
    private final transient do_.do_.do_.do_.try_.for_ cookie;
    private transient for_ clientCookie;

    /**
     * Deserialized instances never use this constructor; they rebuild the cookie into clientCookie
     * instead.
     */
    public SerializableCookie(do_.do_.do_.do_.try_.for_ cookie) {
        this.cookie = cookie;
    }

    /**
     * Must read fields in exactly the order writeObject writes them: six objects, then an int,
     * then a boolean. Name and value come first because the constructor needs them.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException,
            ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        clientCookie = new for_(name, value);
        clientCookie.for__3((String) objectInputStream.readObject());
        clientCookie.int__3((String) objectInputStream.readObject());
        clientCookie.if__5((Date) objectInputStream.readObject());
        clientCookie.new__4((String) objectInputStream.readObject());
        clientCookie.do__7(objectInputStream.readInt());
        clientCookie.do__8(objectInputStream.readBoolean());
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(cookie.do__5());
        objectOutputStream.writeObject(cookie.if__4());
        objectOutputStream.writeObject(cookie.for__4());
        objectOutputStream.writeObject(cookie.try__3());
        objectOutputStream.writeObject(cookie.int__4());
        objectOutputStream.writeObject(cookie.byte__3());
        objectOutputStream.writeInt(cookie.else__3());
        objectOutputStream.writeBoolean(cookie.char__3());
    }

    /**
     * After deserialization the transient cookie field is null and clientCookie holds the rebuilt
     * cookie. On a freshly built instance clientCookie is null, so the wrapped cookie is returned.
     */
    public do_.do_.do_.do_.try_.for_ getCookie() {
        do_.do_.do_.do_.try_.for_ bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
