package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.Email;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.Person;
import com.raldeto.mobile.android.order.models.Phone;
import com.raldeto.mobile.android.order.models.membership.Customer;

import java.util.List;

/**
 * Interface that defines method signatures to be implemented for the management of Loggged Customer.
 *
 *
 */
public interface CustomerManager {


    /**
     * Gets a list of all customers for a Logged In User.
     *
     * @param includeAddresses If the call should include the {@link com.raldeto.mobile.android.order.models.Address } information.
     *
     * @return A List of {@link com.raldeto.mobile.android.order.models.membership.Customer } for the current logged in user.
     */
	List<Customer> getCustomers(boolean includeAddresses);
	
	 /**
     * Gets a list of {@link com.raldeto.mobile.android.order.models.membership.Customer } without fetching the related objects.
     *
     * @return a List of {@link com.raldeto.mobile.android.order.models.membership.Customer } of the logged in user.
     */
	List<Customer> getCustomers();

    /**
     * Get all the addresses ({@link com.raldeto.mobile.android.order.models.Address }) relates to a {@link com.raldeto.mobile.android.order.models.Person }.
     *
     * @param per The {@link com.raldeto.mobile.android.order.models.Person } object to scope the search
     *
     * @return A list of {@link com.raldeto.mobile.android.order.models.Address }. Empty set if none retrieved.
     * @throws NullPointerException if param is null.
     */
	List<Address> getAddressesByPerson(Person per);

    /**
     * Get the primary address for a {@link com.raldeto.mobile.android.order.models.Person }.
     *
     * @param per The{@link com.raldeto.mobile.android.order.models.Person }
     *
     * @return The primary {@link com.raldeto.mobile.android.order.models.Address } or null if it has none.
     *
     * @throws NullPointerException if param is null.
     */
	Address getPrimaryAddressByPerson(Person per);

	/**
	 * Get the primary email for a {@link com.raldeto.mobile.android.order.models.Person }.
	 *
	 * @param per The{@link com.raldeto.mobile.android.order.models.Person }
	 *
	 * @return The primary {@link com.raldeto.mobile.android.order.models.Email } or null if it has none.
	 *
	 * @throws NullPointerException if param is null.
	 */
	Email getPrimaryEmailByPerson(Person per);


	/**
	 * Get the primary phone for a {@link com.raldeto.mobile.android.order.models.Person }.
	 *
	 * @param per The{@link com.raldeto.mobile.android.order.models.Person }
	 *
	 * @return The primary {@link com.raldeto.mobile.android.order.models.Phone } or null if it has none.
	 *
	 * @throws NullPointerException if param is null.
	 */
	Phone getPrimaryPhoneByPerson(Person per);


    /**
     * Removes a {@link com.raldeto.mobile.android.order.models.membership.Customer } form the embedded database.
     *
     * @param customer The {@link com.raldeto.mobile.android.order.models.membership.Customer } to remove.
     */
	void remove(Customer customer);

    /**
     * Saves the logged in user into the embedded database.
     *
     * @param user The{@link com.raldeto.mobile.android.order.models.HlUser } properly populated.
     *
     */
	void persistLoggedUser(HlUser user);

    /**
     * Saves the {@link com.raldeto.mobile.android.order.models.membership.Customer } into the embedded database.
     *
     * @param customer The Customer object to be saved.
     */
	void save(Customer customer);

    /**
     * Get a {@link com.raldeto.mobile.android.order.models.membership.Customer } by id from the embedded database.
     *
     * @param customerId The Customer id to search.
     */
	Customer getCustomer(final String customerId);

    /**
     * Saves the {@link com.raldeto.mobile.android.order.models.membership.Customer }s into the embedded database.
     *
     * @param customers The list of Customers to be saved.
     */
	void saveCustomers(List<Customer> customers);

    /**
     * Updates the {@link com.raldeto.mobile.android.order.models.membership.Customer } into the embedded database.
     *
     * @param customer The{@link com.raldeto.mobile.android.order.models.membership.Customer } to be saved.
     * @param propagate True if it should update the related objects, false otherwise.
     */
	void update(Customer customer, boolean propagate);

    /**
     * Removes the addresses ({@link com.raldeto.mobile.android.order.models.Address }) of the embedded database.
     *
     * @param address The{@link com.raldeto.mobile.android.order.models.Address } to be removed.
     *
     */
	void removeAddress(Address address);

    /**
     * Removes the Phone ({@link com.raldeto.mobile.android.order.models.Phone }) of the embedded database.
     *
     * @param phone The{@link com.raldeto.mobile.android.order.models.Phone } to be removed.
     *
     */
	void removePhone(Phone phone);

    /**
     * Updates an Email of the embedded database.
     *
     * @param email The{@link com.raldeto.mobile.android.order.models.Email }.
     *
     */
	void updateEmail(Email email);

	/**
	 * Updates the given Phone in the embedded database.
	 */
	void updatePhone(Phone phone);

	/**
	 * Removes the given Email from the embedded database.
	 */
	void removeEmail(Email email);

	/**
	 * Looks a customer up by member id rather than by customer id; no result-on-miss contract is
	 * fixed by this signature.
	 */
	Customer getCustomerByMemberId(String memberId);

    /**
     * Returns all phones related to the given person, not just the primary one.
     */
    List<Phone> getPhonesByPerson(Person per);

    /**
     * Returns all emails related to the given person, not just the primary one.
     */
    List<Email> getEmailsByPerson(Person per);
}
