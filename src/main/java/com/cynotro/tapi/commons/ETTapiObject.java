package com.cynotro.tapi.commons;

/**
 * tApi objects. This class represents a generic tApi object.
 */
public class ETTapiObject {
}
