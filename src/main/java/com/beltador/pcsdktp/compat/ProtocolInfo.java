package com.beltador.pcsdktp.compat;

/**
 * One entry of the UI config's protocolMap: a protocol's title and page URL (JSON keys name, url).
 */
public class ProtocolInfo {
    private String name;
    private String url;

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
}
