/*
 * Keeps a local ORMLite store of customers and the phones, emails and addresses linked to them.
 * getInstance hands out one shared instance: each call resolves the database helper for the given
 * auth id and country, and on any call after the first, swaps that helper in and refetches the
 * DAOs, so later queries hit that database. Lookups build where clauses on cloud_id, member_id,
 * person_id and is_primary, and catch SQLException to log it and return null. Inserts, updates and
 * deletes call the RuntimeExceptionDao wrappers directly, so their SQL errors come out as
 * unchecked exceptions.
 */
package com.raldeto.mobile.android.order.managers;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.Email;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.Person;
import com.raldeto.mobile.android.order.models.Phone;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CustomerManagerImpl implements CustomerManager {

    private static final String TAG = CustomerManagerImpl.class.getName();
    /**
     * Shared instance kept across getInstance calls; the context it stores is the one from the
     * first call, since only the constructor sets it.
     */
    private static CustomerManagerImpl customerManager = null;

    OrderDatabaseHelper databaseHelper;

    /**
     * All four DAOs come from whichever helper was last given to initManager.
     */
    RuntimeExceptionDao<Customer, String> customerDao;
    RuntimeExceptionDao<Phone, String> phoneDao;
    RuntimeExceptionDao<Email, String> emailDao;
    RuntimeExceptionDao<Address, String> addressDao;

    Context context;
    String userId;

    public CustomerManagerImpl(Context context, OrderDatabaseHelper databaseHelper){
        this.context = context;
        this.databaseHelper = databaseHelper;

        initManager();
    }
    
    /**
     * The helper is resolved before the null check, so every call, not just the first, lands on
     * the database for this authId and countryAlpha2.
     */
    public static CustomerManager getInstance(Context context, String authId, String countryAlpha2) {
        OrderDatabaseHelper dbHelper = OrderDatabaseHelper.getHelper(context, authId, countryAlpha2);

        if (customerManager == null) {
            customerManager = new CustomerManagerImpl(context, dbHelper);
        }
        else {
            customerManager.setDatabaseHelper(dbHelper);
            customerManager.initManager();
        }

        return customerManager;
    }

    /**
     * Fetches the customer, phone, email and address DAOs from the current helper. If a lookup
     * throws, the DAOs after it keep their earlier values.
     */
    private void initManager()
    {
        try
        {
            this.customerDao = this.databaseHelper.getRuntimeDaoByType(Customer.class, String.class);
            this.phoneDao = this.databaseHelper.getRuntimeDaoByType(Phone.class, String.class);
            this.emailDao = this.databaseHelper.getRuntimeDaoByType(Email.class, String.class);
            this.addressDao = this.databaseHelper.getRuntimeDaoByType(Address.class, String.class);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }

    public List<Customer> getCustomers()
    {
        return getCustomers(true);
    }

    /**
     * With getLogged true every customer row comes back. With false, only rows whose cloud_id
     * differs from their own member_id are returned; persistLoggedUser writes the same id into
     * both columns, so a row with cloud_id "A" and member_id "A" is left out. Under SQL rules a
     * row whose member_id is NULL also fails the test and is left out. A SQLException gives null,
     * not an empty list.
     */
    public List<Customer> getCustomers(boolean getLogged)
    {
        List<Customer> dbCustomers = null;

        if(getLogged)
            dbCustomers = this.customerDao.queryForAll();
        else
        {
            QueryBuilder<Customer, String> customerBuilder = this.customerDao.queryBuilder();
            try
            {
                // ColumnArg makes the right side of eq the member_id column of the same row, not a
                // literal string.
                customerBuilder.where().not().eq("cloud_id", new ColumnArg("member_id"));
                dbCustomers = customerBuilder.query();
            }
            catch (SQLException e)
            {
                Log.e(TAG, "Error getting Customers");
            }
        }

        return dbCustomers;
    }

    public void save(Customer customer)
    {
        // create only inserts, so a customer whose id is already stored ends in a runtime
        // exception from the DAO rather than an overwrite.
        this.customerDao.create(customer);
    }

    /**
     * A null list is ignored; createOrUpdate inserts new ids and overwrites existing ones, so a
     * customer listed twice ends up holding the values of its last entry.
     */
    public void saveCustomers(List<Customer> customers){
        if(customers != null){
            for (Customer customer : customers){
            	customerDao.createOrUpdate(customer);
            }
        }
    }

    public Customer getCustomer(String id)
    {
        Customer dbCustomer = null;

        QueryBuilder<Customer, String> customerBuilder = this.customerDao.queryBuilder();

        try
        {
            // Matches on the cloud_id column rather than the DAO's id lookup; queryForFirst yields
            // the first matching row or null.
            customerBuilder.where().eq("cloud_id", id);

            dbCustomer = this.customerDao.queryForFirst(customerBuilder.prepare());

            if(dbCustomer == null)
                Log.i(TAG,"Customer was not found");
        }
        catch(SQLException e)
        {
            Log.e(TAG, "Error getting Customer");
        }

        return dbCustomer;
    }

    public void remove(Customer customer)
    {
        this.customerDao.delete(customer);
    }

    public void removePhone(Phone phone)
    {
        this.phoneDao.delete(phone);
    }

    public void removeEmail(Email email)
    {
        this.emailDao.delete(email);
    }

    public void removeAddress(Address address)
    {

    }

    // #Update

    public void update(Customer customer, boolean isCloudUpdate)
    {
        this.customerDao.update(customer);
    }

    public void updatePhone(Phone phone)
    {
        this.phoneDao.update(phone);
    }

    public void updateEmail(Email email)
    {
        this.emailDao.update(email);
    }

    public List<Email> getEmailsByPerson(Person person)
    {
        List<Email> emails = null;
        QueryBuilder<Email, String> queryBuilder = this.emailDao.queryBuilder();

        try
        {
            Where<Email, String> emailWhere = queryBuilder.where();
            // The person's cloud id is the key held in person_id; a null person throws a
            // NullPointerException, which this catch does not handle.
            emailWhere.eq("person_id", person.getCloudId());
            PreparedQuery<Email> emaiQuery = queryBuilder.prepare();
            emails = this.emailDao.query(emaiQuery);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting Emails");
        }
        return  emails;
    }

    public List<Phone> getPhonesByPerson(Person person)
    {
        List<Phone> phones = null;
        QueryBuilder<Phone, String> queryBuilder = this.phoneDao.queryBuilder();

        try
        {
            Where<Phone, String> emailWhere = queryBuilder.where();
            emailWhere.eq("person_id", person.getCloudId());
            PreparedQuery<Phone> emailQuery = queryBuilder.prepare();
            phones = this.phoneDao.query(emailQuery);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting Phones");
        }
        return phones;
    }

    public List<Address> getAddressesByPerson(Person person)
    {
        List<Address> addresses = null;
        QueryBuilder<Address, String> queryBuilder = this.addressDao.queryBuilder();

        try
        {
            Where<Address, String> addressWhere = queryBuilder.where();
            addressWhere.eq("person_id", person.getCloudId());
            PreparedQuery<Address> addressQuery = queryBuilder.prepare();
            addresses = this.addressDao.query(addressQuery);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting Phones");
        }
        return addresses;
    }

    /**
     * Returns the first row whose member_id equals memberId, or null when none matches or the
     * query fails.
     */
    public Customer getCustomerByMemberId(String memberId)
    {
        Customer customer = null;
        QueryBuilder<Customer, String> customerQueryBuilder = this.customerDao.queryBuilder();

        try
        {
            Where<Customer, String> customerWhereStatement = customerQueryBuilder.where();
            customerWhereStatement.eq("member_id", memberId);
            PreparedQuery<Customer> customerPreparedQuery = customerQueryBuilder.prepare();
            customer = this.customerDao.queryForFirst(customerPreparedQuery);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting Customer by Member ID");
        }

        return customer;
    }

    // #Primary
    public Address getPrimaryAddressByPerson(Person person)
    {
        return getPrimaryByPerson(Address.class, this.addressDao, person);
    }
    
    public Phone getPrimaryPhoneByPerson(Person person)
    {
        return getPrimaryByPerson(Phone.class, this.phoneDao, person);
    }
    
    public Email getPrimaryEmailByPerson(Person person)
    {
        return getPrimaryByPerson(Email.class, this.emailDao, person);
    }
        
    /**
     * Shared by the three primary lookups: it matches rows whose person_id is the person's cloud
     * id and whose is_primary is true, and if several rows are marked primary, the first one the
     * database returns wins.
     */
    private <TYPE> TYPE getPrimaryByPerson(Class<TYPE> clazz, RuntimeExceptionDao<TYPE, String> dao, Person person)
    {
        TYPE primaryEntity = null;
        QueryBuilder<TYPE, String> clazzBuilder = dao.queryBuilder();

        try
        {
            Where<TYPE, String> addressWhere = clazzBuilder.where();
            addressWhere.eq("person_id", person.getCloudId());
            // and() joins the two eq clauses so a row must meet both of them.
            addressWhere.and();
            addressWhere.eq("is_primary", true);

            PreparedQuery<TYPE> addressPreparedQuery = clazzBuilder.prepare();
            primaryEntity = dao.queryForFirst(addressPreparedQuery);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting primary ");
        }
        return primaryEntity;
    }

    /**
     * Stores the signed-in user as a customer whose cloud_id and member_id are both the user's id,
     * which is what the getCustomers(false) filter relies on; the name is first and last name with
     * one space, so "Ana" and "Ruiz" give "Ana Ruiz". createOrUpdate lets a repeat login refresh
     * the row instead of failing.
     */
    public void persistLoggedUser(HlUser user){
        Customer customer = new Customer();

        customer.setCloudId(user.getId());
        customer.setMemberId(user.getId());
        customer.setName(user.getFirstName() + " " + user.getLastName());

        customerDao.createOrUpdate(customer);
    }
    
    /**
     * Only swaps the helper; the DAOs still point at the old database until initManager runs, as
     * getInstance does right after this call.
     */
    public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }
    
}
