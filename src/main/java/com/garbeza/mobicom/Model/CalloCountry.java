/*
 * Keeps the country code, name and ISO code exactly as passed. Each has a setter but no getter,
 * and nothing checks the format.
 */
package com.garbeza.mobicom.Model;

/**
 * A country with its calling code.
 */
public class CalloCountry {
    private String country_code;
    private String country_name;
    private String countryIsoCode;

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }
}
