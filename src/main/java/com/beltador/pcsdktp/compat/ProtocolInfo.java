package com.beltador.pcsdktp.compat;

import com.beltador.pcsdktp.onekey.Protocol;

/**
 * One entry of the UI config's protocolMap: the same name/url pair as the one-key page's {@link Protocol}
 * (JSON keys name, url).
 */
public class ProtocolInfo extends Protocol {
}
