package com.beltador.pcsdktp.onekey;

/**
 * A protocol link shown under the login button: its title and page URL. fastjson fills it from the
 * protocol/*.json assets ({"name":..., "url":...}); clone gives a copy the caller may change.
 */
public class Protocol implements Cloneable {
    private String name;
    private String url;

    public Protocol() {
    }

    public Protocol(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Protocol clone() {
        try {
            return (Protocol) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "Protocol{name='" + name + "', url='" + url + "'}";
    }
}
