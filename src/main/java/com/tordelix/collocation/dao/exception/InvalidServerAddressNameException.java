/*
 * Unchecked exception that passes its message to RuntimeException and adds no fields.
 */
package com.tordelix.collocation.dao.exception;

public class InvalidServerAddressNameException extends RuntimeException {

    public InvalidServerAddressNameException(String message) {
        super(message);
    }

}
