/*
 * Plain mutable holder for a payment card's number, type, security code and expiry, together with
 * the cardholder's name, billing address and an ID number; it has no behaviour of its own.
 */
package com.ralvirex.premiumapp3.services.data;

public class CustomCreditCardData {
    public  String creditCardNumber;
    public  String creditCardTypeName;
    public  String cvcCode;
    public  String expirationMonth;
    public  String expirationYear;

    public  String address1;
    public  String address2;
    public String city;
    public  String state;
    public  String countryCode;
    public  String postcode;

    public  String firstName;
    public  String lastName;

    public String idNumber;
}
