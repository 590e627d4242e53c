package app.model.contact;

import java.io.Serializable;

/** One phone number of a contact. */
public class ContactPhone implements Serializable {
    public String number;
}
