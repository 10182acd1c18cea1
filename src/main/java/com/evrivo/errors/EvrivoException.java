package com.evrivo.errors;

/**
 * Base class for the application's checked exceptions
 */
public class EvrivoException extends Exception {
}
