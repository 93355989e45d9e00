/*
 * Loads the InputValidation rules straight from the JSON file under stubs/server and checks
 * HLValidationManager's result for several field, form and value combinations, two of its error
 * texts, and the length filter it builds for an input box.
 */
package com.raldeto.mobile.android.order;

import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_INVALID_INPUT;
import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_MISSING_INPUT;
import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_OK;
import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_LONG;
import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_SHORT;
import static com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT.RESULT_UNKNOWN;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.models.order.Recipient;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form rules of the checkout screens, as the InputValidation resource the stand-in serves sets them. */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void fieldsFollowTheInputValidationResource() throws Exception {
		HLValidationManager rules = HLValidationManager.getInstance((HlMainApplication) RuntimeEnvironment.getApplication());
		// initialize must run before any validateField; the path is relative to the working
		// directory, so the rules are read without going through the network.
		rules.initialize(new String(Files.readAllBytes(Paths.get("stubs/server/data/stubserver/resources/InputValidation.json")), "UTF-8"));
		// Phone numbers: 11 digits pass, 10 are invalid, and in the Donation form an empty one
		// counts as missing.
		assertEquals(RESULT_OK, rules.validateField("phoneNumber", "Recipient", "13912345678"));
		assertEquals(RESULT_INVALID_INPUT, rules.validateField("phoneNumber", "Recipient", "1391234567"));
		assertEquals(RESULT_MISSING_INPUT, rules.validateField("phoneNumber", "Donation", ""));
		// An empty email in Recipient passes, so that field may be left blank, while wf@mail is
		// refused.
		assertEquals(RESULT_OK, rules.validateField("email", "Recipient", ""));
		assertEquals(RESULT_INVALID_INPUT, rules.validateField("email", "Recipient", "wf@mail"));
		// Card numbers are judged by length here: 12 digits are too short, 16 pass, 20 are too
		// long.
		assertEquals(RESULT_TOO_SHORT, rules.validateField("cardNumber", "CreditCard", "411111111111"));
		assertEquals(RESULT_OK, rules.validateField("cardNumber", "CreditCard", "4111111111111111"));
		assertEquals(RESULT_TOO_LONG, rules.validateField("cardNumber", "CreditCard", "41111111111111111111"));
		// A field the rules do not name gives RESULT_UNKNOWN rather than OK.
		assertEquals(RESULT_UNKNOWN, rules.validateField("greeting", "Recipient", "Hi"));
		assertEquals("Required", rules.getValidationErrorMessage(RESULT_MISSING_INPUT));
		assertEquals("Invalid length", rules.getValidationErrorMessage(RESULT_TOO_SHORT));
		EditText phone = new EditText(RuntimeEnvironment.getApplication());
		// The filter from the phone rule caps the text at 11 characters, so the twelve-digit input
		// keeps only its first 11.
		phone.setFilters(rules.getMaxLengthFilter("phoneNumber", Recipient.class));
		phone.setText("139123456789");
		assertEquals("13912345678", phone.getText().toString());
	}
}
