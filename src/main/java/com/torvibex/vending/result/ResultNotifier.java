/*
 * Routes vending results to the single listener the notifier was built with; each constructor sets
 * just one of the four listener fields. Each typed notify method calls one listener and throws a
 * RuntimeException if this notifier was built for another kind, so callers must pair the notifier
 * with the matching result type. notifyAllEmpty sends an empty result to whichever listener was
 * set.
 */
package com.torvibex.vending.result;

import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.result.listener.CompositeListener;
import com.torvibex.vending.result.listener.OperationListener;
import com.torvibex.vending.result.listener.ProductListListener;
import com.torvibex.vending.result.listener.ResultListener;

public final class ResultNotifier {
	
	
	private ProductListListener productListListener = null;
	private CompositeListener compositeListener = null;
	private ResultListener resultListener = null;
	private OperationListener operationListener = null;
	
	
	public ResultNotifier(final ProductListListener productListListener) {
		this.productListListener = productListListener;
	}
	
	public ResultNotifier(final ResultListener resultListener) {
		this.resultListener = resultListener;
	}
	
	public ResultNotifier(final OperationListener operationListener) {
		this.operationListener = operationListener;
	}
	
	public ResultNotifier(final CompositeListener compositeListener) {
		this.compositeListener = compositeListener;
	}
	
	/**
	 * Checks the listeners in a fixed order and sends the empty result that listener receives: a
	 * CompositeListener gets an ItemListResult and an OperationListener a CompositeResult. If the
	 * constructor got null, nothing is sent.
	 */
	public final void notifyAllEmpty(final VendingConnector connector) {
		if(this.productListListener != null) {
			this.productListListener.onResult(new ProductListResult(connector, null));
		} else if(this.compositeListener != null) {
			this.compositeListener.onResult(new ItemListResult(connector, null));
		} else if(this.resultListener != null) {
			this.resultListener.onResult(new PurchaseResult(connector, null, null));
		} else if(this.operationListener != null) {
			this.operationListener.onResult(new CompositeResult(connector, null, null));
		}
	}
	public final void notifyResult(final ProductListResult result) {
		if(this.productListListener != null) {
			this.productListListener.onResult(result);
		} else {
			throw new RuntimeException("Try notify uninitialized IAP-result listener.");
		}
	}
	
	public final void notifyResult(final PurchaseResult result) {
		if(this.resultListener != null) {
			this.resultListener.onResult(result);
		} else {
			throw new RuntimeException("Try notify uninitialized IAP-result listener.");
		}
	}
	
	/**
	 * A CompositeResult goes to the OperationListener, not the CompositeListener.
	 */
	public final void notifyResult(final CompositeResult result) {
		if(this.operationListener != null) {
			this.operationListener.onResult(result);
		} else {
			throw new RuntimeException("Try notify uninitialized IAP-result listener.");
		}
	}
	
	/**
	 * Forwards any ItemListResult, with or without items, to the CompositeListener.
	 */
	public final void notifyEmpty(final ItemListResult result) {
		if(this.compositeListener != null) {
			this.compositeListener.onResult(result);
		} else {
			throw new RuntimeException("Try notify uninitialized IAP-result listener.");
		}
	}
	
}
