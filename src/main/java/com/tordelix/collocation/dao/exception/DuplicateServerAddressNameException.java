/*
 * Unchecked exception that hands its message straight to RuntimeException and adds no state.
 */
package com.tordelix.collocation.dao.exception;

public class DuplicateServerAddressNameException extends RuntimeException
{
    public DuplicateServerAddressNameException(String message) {
        super(message);
    }
}
