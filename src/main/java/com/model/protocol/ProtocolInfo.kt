/*
 * An agreement entry: its type code and a URL that may be null.
 */
package com.model.protocol

data class ProtocolInfo(val protocolType: Int, val protocolUrl: String?)
