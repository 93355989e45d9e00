/*
 * Holds a person's names, display name and contact id as ORMLite columns, plus in-memory lists of
 * emails, phones and credit cards that are not mapped to columns here. Name setters and the list
 * mutators call setDirty(true) when they change state. isDirty also reports true when any child
 * email, phone or card is dirty, so one check on the person covers its children. The primary
 * lookups scan these lists; only the credit-card lookup falls back to the first entry.
 */
package com.raldeto.mobile.android.order.models;

import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract representation for a person with name and contact information.
 * eg Membership (User) and Customer
 */
public class Person extends AbstractCloudObject {

    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String NICK_NAME = "nick_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String CONTACT_ID = "contact_id";

    @DatabaseField(columnName = FIRST_NAME)
    String firstName;
    @DatabaseField(columnName = LAST_NAME)
    String lastName;
    @DatabaseField(columnName = DISPLAY_NAME)
    String displayName;

    @DatabaseField(columnName = CONTACT_ID)
    String contactId;

    /**
     * These lists are final and returned directly by the getters; the list setters copy into them
     * rather than replacing them, and edits made through a returned list do not mark the person
     * dirty.
     */
    final List<Email> emailAddressesList = new ArrayList<Email>();
    final List<Phone> phonesList = new ArrayList<Phone>();
    final List<CreditCard> creditCardsList = new ArrayList<CreditCard>();
    List<PickupLocation> pickupLocationsList = new ArrayList<PickupLocation>();

    public Person() {
    }

    public Person(String firstName, String lastName){

        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Adds verification of children dirtiness to super.isDirty()
     * @return TRUE s: this persoin is dirty or one of its children is dirty
     */
    @Override
    public boolean isDirty() {
        // Combines the object's own flag with hasDirtyDependencies; pickupLocationsList is not
        // inspected, so a changed pickup location on its own leaves this false.
        return super.isDirty() || hasDirtyDependencies();
    }

    /**
     * Inspect the state of this children being dirty or not.
     * If a child is dirty this entire POJO is considered dirty
     *
     * @return TRUE if any children are dirty
     */
    public boolean hasDirtyDependencies() {

        // Each break leaves only the current loop; later loops still run but never reset
        // foundDirt, so a single dirty email is enough to return true.
        boolean foundDirt = false;

        for(Email e : emailAddressesList ) {

            if(e.isDirty()) {
                foundDirt = true;
                break;
            }
        }
        for(Phone p : phonesList ) {
            if(p.isDirty()) {
                foundDirt = true;
                break;
            }
        }

        for(CreditCard card : creditCardsList ) {
            if(card.isDirty()) {
                foundDirt = true;
                break;
            }
        }

        return foundDirt;
    }

    /**
     * Marks the person dirty even when the new name equals the old one.
     */
    public final void setFirstName(String firstName) {
        this.firstName = firstName;
        //field changed, obj is dirty
        setDirty(true);
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
        //field changed, obj is dirty
        setDirty(true);
    }

    public final String getLastName() {
        return lastName;
    }

    public final void addPhone(Phone phone) {
        // contains relies on Phone.equals, so a null or already-present phone leaves both the list
        // and the dirty flag untouched.
        if (phone != null && !phonesList.contains(phone)) {
            phonesList.add(phone);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final void removePhone(Phone phone) {
        if (phonesList != null && phonesList.contains(phone)) {
            phonesList.remove(phone);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final void addCreditCard(CreditCard card) {
        if (card != null && !creditCardsList.contains(card)) {
            creditCardsList.add(card);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final void removeCreditCard(CreditCard card) {
        if (card != null && creditCardsList.contains(card)) {
            creditCardsList.remove(card);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final void addEmail(Email email) {
        if (email != null && !emailAddressesList.contains(email)) {
            emailAddressesList.add(email);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final void removeEmail(Email email) {
        if (email != null && emailAddressesList.contains(email)) {
            emailAddressesList.remove(email);
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final List<Email> getEmailAddresses() {
        return emailAddressesList;
    }

    public final void setEmailAddressesList(List<Email> emailAddresses) {
        // Unlike the phone and card setters, a non-null empty list takes this branch, so passing
        // an empty list marks the person dirty even when it had no emails; null dirties only when
        // entries existed.
        if (emailAddresses != null) {
            emailAddressesList.clear();
            emailAddressesList.addAll(emailAddresses);
            //field changed, obj is dirty
            setDirty(true);
        } else if (emailAddressesList.size() > 0) {
            emailAddressesList.clear();
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final List<Phone> getPhoneNumbers() {
        return phonesList;
    }

    public final void setPhonesList(List<Phone> phones) {
        // An empty list is treated like null: setPhonesList(new ArrayList()) on a person with no
        // phones leaves the dirty flag alone, while on a person with two phones it clears them and
        // marks dirty.
        if (phones != null && phones.size() > 0) {
            phonesList.clear();
            phonesList.addAll(phones);
            //field changed, obj is dirty
            setDirty(true);
        } else if (phonesList.size() > 0) {
            phonesList.clear();
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final List<CreditCard> getCreditCards() {
        return creditCardsList;
    }

    public final void setCreditCardsList(List<CreditCard> creditCards) {
        if (creditCards != null && creditCards.size() > 0) {
            creditCardsList.clear();
            creditCardsList.addAll(creditCards);
            //field changed, obj is dirty
            setDirty(true);
        } else if (creditCardsList.size() > 0) {
            creditCardsList.clear();
            //field changed, obj is dirty
            setDirty(true);
        }
    }

    public final Email getPrimaryEmail() {
        Email primaryEmail = null;
        // Returns the first email flagged primary, or null when none is; there is no fallback to
        // the first email.
        for (Email email: emailAddressesList) {
            if (email.isPrimary()) {
                primaryEmail = email;
                break;
            }
        }
        return primaryEmail;
    }

    public final CreditCard getPrimaryCreditCard() {
        CreditCard primaryCreditCard = null;
        for (CreditCard creditCard: creditCardsList) {
            if (creditCard.isPrimary()) {
                primaryCreditCard = creditCard;
                break;
            }
        }

        // Falls back to the first card when none is flagged primary: cards [A, B], both
        // non-primary, yield A; an empty list yields null.
        if(primaryCreditCard == null
                && creditCardsList.size() > 0
                && creditCardsList.get(0) != null) {
            primaryCreditCard = creditCardsList.get(0);
        }


        return primaryCreditCard;
    }

    public final Phone getPrimaryPhone() {
        Phone primaryPhone = null;
        for (Phone phone: phonesList) {
            if (phone.isPrimary()) {
                primaryPhone = phone;
                break;
            }
        }
        return primaryPhone;
    }

    @Override
    public final String toString() {
        // Worked cases: first "Ann" and last "Lee" give "Ann Lee"; first null with display name
        // "Annie" gives "Annie"; first "Ann" with last null never consults the display name and
        // falls through to cloudId + ":Ann null".
        if(getFirstName() != null) {
            if (getLastName() != null) {
                return getFirstName() + " " + getLastName();
            }
        }
        else if(getDisplayName() != null){
            return getDisplayName();
        }
        return getCloudId() + ":" +getFirstName() + " " + getLastName();
    }

    @Override
    public void setDirty(boolean dirty) {
        int cc = 0;
        super.setDirty(dirty);
        cc++;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike the name setters, this and setContactId do not mark the person dirty.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
